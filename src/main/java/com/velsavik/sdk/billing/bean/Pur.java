/*
 * Holds the fields of one Play purchase and recovers the SDK order ID that GPPay packed into the
 * profile ID.
 */
package com.velsavik.sdk.billing.bean;

import android.text.TextUtils;

public class Pur {
    public String orderId;
    public String packageName;
    public int purchaseState;
    public String purchaseToken;
    public String obfuscatedAccountId;
    public String obfuscatedProfileId;
    public String productId;
    public int quantity;
    public boolean acknowledged;

    /**
     * Returns the text after the "o:" prefix, so "o:A7" gives "A7". A null or empty profile ID
     * gives null, and so does one without the prefix, such as a plain role ID.
     */
    public String getGoatOrderId() {
        if (TextUtils.isEmpty(obfuscatedProfileId))
            return null;
        if (obfuscatedProfileId.startsWith("o:"))
            return obfuscatedProfileId.substring(2);
        return null;
    }

    @Override
    public String toString() {
        return "Pur{" +
                "orderId='" + orderId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", purchaseState=" + purchaseState +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", obfuscatedAccountId='" + obfuscatedAccountId + '\'' +
                ", obfuscatedProfileId='" + obfuscatedProfileId + '\'' +
                ", productId='" + productId + '\'' +
                ", quantity=" + quantity +
                ", acknowledged=" + acknowledged +
                '}';
    }
}

// Stand-in for Google Play Billing's ConsumeResponseListener (4.0 API); a functional interface (callers pass lambdas).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

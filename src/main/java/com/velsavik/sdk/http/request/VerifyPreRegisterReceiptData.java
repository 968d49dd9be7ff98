/*
 * Request body for verifying a pre-registration receipt, with sku, price, server, role, order id,
 * extra data, signature and receipt data.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class VerifyPreRegisterReceiptData extends GoatReqBody {

    @SerializedName("skuId")
    public String skuId;
    @SerializedName("amount")
    public String amount;
    @SerializedName("currency")
    public String currency;
    @SerializedName("serverId")
    public String serverId;
    @SerializedName("serverName")
    public String serverName;
    @SerializedName("roleId")
    public String roleId;
    @SerializedName("roleName")
    public String roleName;
    @SerializedName("cpOrderId")
    public String cpOrderId;
    @SerializedName("ext")
    public String ext;
    @SerializedName("signature")
    public String signature;
    @SerializedName("receiptData")
    public String receiptData;

    /**
     * All eleven arguments are Strings assigned one to one, so callers must keep this order: sku,
     * amount, currency, server id and name, role id and name, cpOrderId, ext, signature, receipt.
     * A swap still compiles. Amount and currency are passed as text, not numbers.
     */
    public VerifyPreRegisterReceiptData(String skuId, String amount, String currency, String serverId, String serverName, String roleId, String roleName, String cpOrderId, String ext, String signature, String receiptData) {
        this.skuId = skuId;
        this.amount = amount;
        this.currency = currency;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.cpOrderId = cpOrderId;
        this.ext = ext;
        this.signature = signature;
        this.receiptData = receiptData;
    }
}

/*
 * Request body for verifying a purchase receipt. The short constructor sends only the signature,
 * the receipt and the server and role context. The long constructor adds sku, price, order id,
 * extra data, billing version and pay way.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class VerifyReceiptData extends GoatReqBody {

    /**
     * Starts at 1 for every instance, and neither constructor changes it.
     */
    @SerializedName("pre_pay")
    public int prePay = 1;

    /**
     * The short constructor keeps this default. The long constructor always overwrites it, even
     * with null.
     */
    @SerializedName("billing_version")
    public String billingVersion = "2.0.0";

    @SerializedName("serverId")
    public String serverId;

    @SerializedName("serverName")
    public String serverName;

    @SerializedName("roleId")
    public String roleId;

    @SerializedName("roleName")
    public String roleName;

    @SerializedName("signature")
    public String signature;

    @SerializedName("receiptData")
    public String receiptData;

    @SerializedName("skuId")
    public String skuId;

    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("cpOrderId")
    public String cpOrderId;

    @SerializedName("ext")
    public String ext;

    /**
     * Private but still serialized, since Gson reads fields by reflection; only the long
     * constructor sets it.
     */
    @SerializedName("payWay")
    private String payWay;

    /**
     * Leaves skuId, amount, currency, cpOrderId, ext and payWay null.
     */
    public VerifyReceiptData(String serverId, String serverName, String roleId, String roleName, String signature, String receiptData) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.signature = signature;
        this.receiptData = receiptData;
    }

    public VerifyReceiptData(String skuId, String amount, String currency, String serverId, String serverName, String roleId, String roleName, String cpOrderId, String ext, String signature, String receiptData, String billingVersion, String payWay) {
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
        this.billingVersion = billingVersion;
        this.payWay = payWay;
    }
}

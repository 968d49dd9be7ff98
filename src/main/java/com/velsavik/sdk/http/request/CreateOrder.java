/*
 * Holds order fields as Strings, filled one by one through setters. Nothing is read back or
 * checked here.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Order body for /api/v1/order, with the same keys as VerifyReceiptData. Unset fields are left
 * out of the JSON.
 */
public class CreateOrder extends GoatReqBody {

    @SerializedName("skuId")
    private String skuId;
    /**
     * A String, unlike GoatPay's double amount, so the caller decides how the number is written.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("currency")
    private String currency;
    @SerializedName("serverId")
    private String serverId;
    @SerializedName("serverName")
    private String serverName;
    @SerializedName("roleId")
    private String roleId;
    @SerializedName("roleName")
    private String roleName;
    @SerializedName("cpOrderId")
    private String cpOrderId;
    @SerializedName("ext")
    private String ext;
    @SerializedName("payWay")
    private String payWay;

    /**
     * All fields start null until their setter runs.
     */
    public CreateOrder() {
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }
}

/*
 * Plain data holder for one purchase: each field has a getter and most have setters, with no
 * checks and no copying. Values are stored exactly as given.
 */
package com.velsavik.sdk.bean;

import java.io.Serializable;

/**
 * A purchase request from the game. Serializable, so it can go into an Intent. Gson also stores
 * it (as GPPay), so the field names are the stored JSON keys; GPPay declares userId and orderId,
 * so they must not be declared here. String fields start as "" rather than null.
 */
public class GoatPay implements Serializable {

    protected String skuId = "";
    /**
     * No currency conversion or rounding is done here; 0.0 until set.
     */
    protected double amount;
    protected String currency = "";
    protected String serverId = "";
    protected String serverName = "";
    protected String roleId = "";
    protected String roleName = "";
    /**
     * Has a getter but no setter here, so it stays "" unless Gson or code in this package fills
     * it.
     */
    protected String roleLevel = "";
    protected String cpOrderId = "";
    protected String ext = "";
    protected String signature = "";
    protected String receiptData = "";
    /**
     * Defaults to 0 when never set.
     */
    protected int stone;

    /**
     * No-argument constructor, so an empty request can be built and filled field by field.
     */
    public GoatPay() {
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        // A null argument replaces the "" start value, and the same holds for every String setter
        // here.
        this.skuId = skuId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public int getStone() {
        return stone;
    }

    public void setStone(int stone) {
        this.stone = stone;
    }
}

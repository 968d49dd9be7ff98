/*
 * Builds the pay request for a Play purchase. It copies a GoatPay's fields and adds a user ID,
 * which Gson writes under the key userId. It also holds an order ID and derives from it the
 * profile ID handed to Play.
 */
package com.velsavik.sdk.billing.bean;

import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.storage.ConfigStorage;
import com.google.gson.annotations.SerializedName;

/**
 * googleplay 支付参数
 * 
 */

public class GPPay extends GoatPay {

    @SerializedName("userId")
    private String goatUserId = "";

    private String orderId;

    public GPPay() {
    }

    public GPPay(String goatUserId, GoatPay goatPay) {
        this.goatUserId = goatUserId;
        setSkuId(goatPay.getSkuId());
        setAmount(goatPay.getAmount());
        setCurrency(goatPay.getCurrency());
        setServerId(goatPay.getServerId());
        setServerName(goatPay.getServerName());
        setRoleId(goatPay.getRoleId());
        setRoleName(goatPay.getRoleName());
        setCpOrderId(goatPay.getCpOrderId());
        setSignature(goatPay.getSignature());
        setReceiptData(goatPay.getReceiptData());
        setExt(goatPay.getExt());
    }

    public String getUserId() {
        return goatUserId;
    }

    public void setUserId(String userId) {
        this.goatUserId = userId;
    }

    public String getObfuscatedProfileId() {
        // When the config payload is "o", this returns "o:" plus the order ID, so setOrderId must
        // run first; for example, orderId "A7" gives "o:A7", which Pur.getGoatOrderId turns back
        // into "A7". Otherwise it returns roleId.
        return "o".equals(ConfigStorage.getCfg().payload) ? "o:" + orderId : roleId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}

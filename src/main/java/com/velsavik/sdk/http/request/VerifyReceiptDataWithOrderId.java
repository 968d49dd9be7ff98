/*
 * Request body for verifying a receipt against an existing order id, with its signature and
 * receipt data.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class VerifyReceiptDataWithOrderId extends GoatReqBody {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("signature")
    public String signature;

    @SerializedName("receiptData")
    public String receiptData;

    /**
     * Private but still serialized by Gson through reflection. The three-argument constructor
     * leaves it null, and only the four-argument one sets it.
     */
    @SerializedName("payWay")
    private String payWay;

    public VerifyReceiptDataWithOrderId(String orderId, String signature, String receiptData) {
        this.orderId = orderId;
        this.signature = signature;
        this.receiptData = receiptData;
    }

    public VerifyReceiptDataWithOrderId(String orderId, String signature, String receiptData, String payWay) {
        this.orderId = orderId;
        this.signature = signature;
        this.receiptData = receiptData;
        this.payWay = payWay;
    }
}

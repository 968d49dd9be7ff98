/*
 * Carries a billing result code and an optional message to observers.
 */
package com.velsavik.sdk.billing.bean;

/**
 * googleplay 响应回调参数
 *
 */

public class BillingResponse {

    public int code;
    public String message;

    public BillingResponse(int code) {
        this.code = code;
    }

}

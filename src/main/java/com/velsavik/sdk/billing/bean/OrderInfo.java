/*
 * Holds one order's ID, SKU, amount and currency as public fields.
 */
package com.velsavik.sdk.billing.bean;

/**
 * 订单类
 *
 */

public class OrderInfo {

    public String orderId;
    public String skuId;
    public double amount;
    public String currency;

}

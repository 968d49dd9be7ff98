/*
 * Adds a currency string and a double amount to those fields.
 */
package com.velsavik.sdk.bean;

import java.io.Serializable;

public class GoatEventWithPriceParams extends GoatEventParams implements Serializable {

    public String currency;
    public double amount;

}

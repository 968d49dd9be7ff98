/*
 * Holds one product's details through setters only; there are no getters, so the values leave only
 * by Gson reading the private fields. Nothing is checked or converted on the way in.
 */
package com.velsavik.sdk.bean;

/**
 * One store product, copied from Play SkuDetails by SkuUtils. It goes to Unity as Gson JSON, so
 * the field names are the keys the game sees. The *AmountMicros values are in millionths of a
 * currency unit.
 */
public class GoatSku {

    private String sku;
    private String type;
    private String title;
    private String description;
    private String price;
    /**
     * For example 1990000 means 1.99 in priceCurrencyCode. It stays 0 when never set, so an unset
     * amount still appears as 0 rather than being absent.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String localPrice;
    private String originalPrice;
    /**
     * Same micros unit as priceAmountMicros.
     */
    private long originalPriceAmountMicros;
    private String introductoryPrice;
    private long introductoryPriceAmountMicros;
    /**
     * Int default 0 when the product has no introductory offer set.
     */
    private int introductoryPriceCycles;
    private String introductoryPricePeriod;
    private String freeTrialPeriod;
    private String subscriptionPeriod;
    private String iconUrl;
    /**
     * Kept alongside the parsed fields, so the game can read anything the individual fields leave
     * out.
     */
    private String originalJson;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }

    public void setIntroductoryPriceAmountMicros(long introductoryPriceAmountMicros) {
        this.introductoryPriceAmountMicros = introductoryPriceAmountMicros;
    }

    public void setIntroductoryPriceCycles(int introductoryPriceCycles) {
        this.introductoryPriceCycles = introductoryPriceCycles;
    }

    public void setIntroductoryPricePeriod(String introductoryPricePeriod) {
        this.introductoryPricePeriod = introductoryPricePeriod;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
}

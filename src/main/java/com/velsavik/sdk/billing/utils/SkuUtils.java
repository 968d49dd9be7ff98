/*
 * Converts a map of Play Billing SkuDetails into GoatSku objects under the same keys. Every
 * SkuDetails field is copied across unchanged. A display price from PriceUtils.getTransferPrice is
 * added, computed from the store price and its currency code.
 */
package com.velsavik.sdk.billing.utils;

import com.android.billingclient.api.SkuDetails;
import com.velsavik.sdk.bean.GoatSku;

import java.util.HashMap;
import java.util.Map;

public class SkuUtils {

    public static Map<String, GoatSku> skuDetails2GoatSku(Map<String, SkuDetails> skuDetailsMap) {

        // Sized to the input map; a null input map throws here.
        Map<String, GoatSku> goatSkuMap = new HashMap<>(skuDetailsMap.size());

        for (Map.Entry<String, SkuDetails> entry : skuDetailsMap.entrySet()) {

            // Entries with a null value are skipped, so the result can hold fewer keys than the
            // input.
            if (entry.getValue() == null)continue;

            GoatSku goatSku = new GoatSku();
            SkuDetails details = entry.getValue();

            String description = details.getDescription();
            String freeTrialPeriod = details.getFreeTrialPeriod();
            // Amount in micros, where one unit of currency is 1,000,000 micros; for example, 1.99
            // is 1990000.
            long introductoryPriceAmountMicros = details.getIntroductoryPriceAmountMicros();  //价格
            String introductoryPrice = details.getIntroductoryPrice();
            String iconUrl = details.getIconUrl();
            int introductoryPriceCycles = details.getIntroductoryPriceCycles();
            String introductoryPricePeriod = details.getIntroductoryPricePeriod();
            String originalJson = details.getOriginalJson();
            String originalPrice = details.getOriginalPrice();
            long originalPriceAmountMicros = details.getOriginalPriceAmountMicros();
            String price = details.getPrice();  //价格
            // Micros form of the same price that getPrice returns as formatted text.
            long priceAmountMicros = details.getPriceAmountMicros();
            String priceCurrencyCode = details.getPriceCurrencyCode();  //标准本地化 code
            String sku = details.getSku();
            String subscriptionPeriod = details.getSubscriptionPeriod();
            String type = details.getType();
            String title = details.getTitle();

            goatSku.setDescription(description);
            goatSku.setFreeTrialPeriod(freeTrialPeriod);
            goatSku.setIntroductoryPriceAmountMicros(introductoryPriceAmountMicros);
            goatSku.setIntroductoryPrice(introductoryPrice);
            goatSku.setIconUrl(iconUrl);
            goatSku.setIntroductoryPriceCycles(introductoryPriceCycles);
            goatSku.setIntroductoryPricePeriod(introductoryPricePeriod);
            goatSku.setOriginalJson(originalJson);
            goatSku.setOriginalPrice(originalPrice);
            goatSku.setOriginalPriceAmountMicros(originalPriceAmountMicros);
            goatSku.setPrice(price);
            goatSku.setPriceAmountMicros(priceAmountMicros);
            goatSku.setPriceCurrencyCode(priceCurrencyCode);
            goatSku.setSku(sku);
            goatSku.setSubscriptionPeriod(subscriptionPeriod);
            goatSku.setType(type);
            goatSku.setTitle(title);

            // 转换 -- 本地化
            String localPrice = PriceUtils.getTransferPrice(details.getPrice(), details.getPriceCurrencyCode());
            // Derived field: for example, an EUR price of "€9.99" is stored here as "9.99€", while
            // price keeps "€9.99".
            goatSku.setLocalPrice(localPrice);

            // A duplicate key cannot occur, because keys come from the source map.
            goatSkuMap.put(entry.getKey(), goatSku);
        }

        return goatSkuMap;
    }
}

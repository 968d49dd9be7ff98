/*
 * Reformats store price strings for display. Letters are stripped from every price. For the
 * currency codes in transferFormat, the currency symbol is also moved after the number. Any
 * exception falls back to the input string.
 */
package com.velsavik.sdk.billing.utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 价格展示工具类
 */
public class PriceUtils {

    /**
     * Only the keys are consulted, through targetCurrencyCode; the symbol values are never read by
     * this class.
     */
    private static final HashMap<String, String> transferFormat = new HashMap<>();

    static {
        // 需要把货币符号移到价格后面的货币码
        transferFormat.put("CZK", "Kč");
        transferFormat.put("EUR", "€");
        transferFormat.put("HUF", "Ft");
        transferFormat.put("MAD", "د.م.");
        transferFormat.put("PLN", "zł");
        transferFormat.put("RUB", "р.");
        transferFormat.put("SEK", "kr");
        transferFormat.put("THB", "฿");
        transferFormat.put("VND", "₫");
    }


    /**
     * 转换价格显示
     * 默认去掉价格中的字母；对列表中的货币码，把货币符号移到价格后面
     * 示例：
     * €9.99 ==> 9.99€
     * <p>
     * 如果报错  就 返回 原始价格字符串
     */
    public static String getTransferPrice(String priceHasUnit, String priceCode) {
        try {
            // Only ASCII letters are removed. For example, "US$1.99" becomes "$1.99", while
            // non-ASCII letters such as those in "Kč" are kept.
            String priceNoUnit = priceHasUnit.replaceAll("[a-zA-Z]", ""); // 去掉字母
            if (targetCurrencyCode(priceCode)) {
                // Delimited by regex
                String[] arr = priceHasUnit.split("\\p{Sc}"); // [9.99]

                String regexNoBlank = "\\p{Sc}"; // \p{Sc} 单字符货币符号
                Pattern pattern = Pattern.compile(regexNoBlank);
                Matcher match = pattern.matcher(priceHasUnit);
                if (match.find()) {
                    String resultUnit = match.group();
                    // The symbol-moved result is built from the original string, so letters are
                    // not stripped on this path. For example, EUR with "€9.99" returns "9.99€".
                    return arr[arr.length - 1] + resultUnit;
                }
            }
            // Reached when the code is not in the map or no single-character currency symbol is
            // found. A multi-letter symbol such as "Kč" takes this path and keeps its place.
            return priceNoUnit;
        } catch (Exception e) {
            e.printStackTrace();
            // A null price throws on replaceAll and ends here, returning "".
            return priceHasUnit != null ? priceHasUnit : ""; // 兜底
        }
    }


    /**
     * 价格是否需要转换的
     *
     * @param localCode 本地化货币标准码
     * @return true -- 是 （转换）     false -- 不是 （不需要转换）
     */
    private static boolean targetCurrencyCode(String localCode) {
        return transferFormat.containsKey(localCode);
    }
}

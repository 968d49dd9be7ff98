// Stand-in for the Google Play Store side of Play Billing (not a library type): the in-memory catalogue,
// the owned (unconsumed) purchases and the test hooks that drive BillingClient.
// Purchases are unpaid by default: launchBillingFlow answers USER_CANCELED until a test calls setPaid(true).
// Play signs each purchase's JSON with its key (PlayKey), whose public half alone the backend reads.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class PlayStore {
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>(); // by purchase token
    private static final List<String> consumed = new ArrayList<>();
    private static final Random random = new Random();
    private static boolean paid;
    private static int setupResponseCode = BillingClient.BillingResponseCode.OK;
    private static int flowCount;
    private static String packageName;

    private PlayStore() {
    }

    // ---------------------------------------------------------------- test hooks

    /** Lists an in-app product. price is the display price (e.g. "$4.99"); its number gives the micros. */
    public static synchronized SkuDetails addProduct(String sku, String price, String currencyCode, String title) {
        return addProduct(sku, price, currencyCode, title, title);
    }

    public static synchronized SkuDetails addProduct(String sku, String price, String currencyCode, String title,
                                                     String description) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", BillingClient.SkuType.INAPP);
            json.put("price", price);
            json.put("price_amount_micros", micros(price));
            json.put("price_currency_code", currencyCode);
            json.put("title", title);
            json.put("description", description);
            return addProduct(new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Lists a product built from its own JSON. */
    public static synchronized SkuDetails addProduct(SkuDetails details) {
        catalogue.put(details.getSku(), details);
        return details;
    }

    /** true: purchase flows pay and create a purchase; false (default): the user cancels. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Response code that startConnection reports (default OK). */
    public static synchronized void setSetupResponseCode(int code) {
        setupResponseCode = code;
    }

    /** Puts an owned, PURCHASED, unconsumed purchase in the store (e.g. a ".pre" or ".rew" reward). */
    public static synchronized Purchase addOwnedPurchase(String sku, boolean acknowledged, String obfuscatedProfileId) {
        // No check for an owned purchase of the same SKU is made, so the store can hold two
        // unconsumed purchases of one in-app product, which Play refuses with ITEM_ALREADY_OWNED.
        return createPurchase(sku, acknowledged, null, obfuscatedProfileId);
    }

    /** Puts a purchase built from its own JSON and signature in the store (e.g. one Play never signed). */
    public static synchronized Purchase addOwnedPurchase(Purchase purchase) {
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned.values());
    }

    public static synchronized List<String> getConsumedTokens() {
        return new ArrayList<>(consumed);
    }

    public static synchronized int getPurchaseFlowCount() {
        return flowCount;
    }

    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        consumed.clear();
        paid = false;
        setupResponseCode = BillingClient.BillingResponseCode.OK;
        flowCount = 0;
    }

    // ---------------------------------------------------------------- used by StoreBillingClient

    static final class FlowOutcome {
        final int code;
        final String message;
        final List<Purchase> purchases;

        FlowOutcome(int code, String message, List<Purchase> purchases) {
            this.code = code;
            this.message = message;
            this.purchases = purchases;
        }
    }

    static synchronized int setupResponseCode() {
        return setupResponseCode;
    }

    static synchronized List<SkuDetails> lookUp(String skuType, List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(skuType)) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized FlowOutcome runPurchaseFlow(String appPackage, BillingFlowParams params) {
        packageName = appPackage;
        String sku = params.skuDetails().getSku();
        flowCount++;
        if (!paid) {
            return new FlowOutcome(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled", null);
        }
        for (Purchase p : owned.values()) {
            if (sku.equals(p.productId())) {
                return new FlowOutcome(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                        "Item already owned: " + sku, null);
            }
        }
        Purchase purchase = createPurchase(sku, false, params.obfuscatedAccountId(), params.obfuscatedProfileId());
        return new FlowOutcome(BillingClient.BillingResponseCode.OK, "", Collections.singletonList(purchase));
    }

    static synchronized boolean consume(String token) {
        if (owned.remove(token) == null) {
            return false;
        }
        consumed.add(token);
        return true;
    }

    // ---------------------------------------------------------------- internals

    private static Purchase createPurchase(String sku, boolean acknowledged, String accountId, String profileId) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            // packageName is only known once a purchase flow has run, so purchases created before
            // that, such as by addOwnedPurchase, carry no packageName key, whereas Play's purchase
            // JSON always names the package.
            if (packageName != null) {
                json.put("packageName", packageName);
            }
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0); // Play's JSON value for purchased
            json.put("purchaseToken", newToken());
            json.put("quantity", 1);
            json.put("acknowledged", acknowledged);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            if (profileId != null) {
                json.put("obfuscatedProfileId", profileId);
            }
            String text = json.toString();
            Purchase purchase = new Purchase(text, PlayKey.sign(text));
            owned.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            token.append(letters.charAt(random.nextInt(letters.length())));
        }
        token.append(".AO-J1O");
        for (int i = 0; i < 40; i++) {
            token.append(Character.forDigit(random.nextInt(36), 36));
        }
        return token.toString();
    }

    private static long micros(String price) {
        // Play supplies price_amount_micros with the listing; here it is parsed from the display
        // price: "$1,299.00" becomes "1299.00" and 1299000000, "1,99 €" becomes "1.99" and
        // 1990000, and a price with no digits gives 0.
        String number = price == null ? "" : price.replaceAll("[^0-9.,]", "");
        if (number.contains(",") && !number.contains(".")) {
            number = number.replace(',', '.'); // "1,99 €"
        } else {
            number = number.replace(",", ""); // "$1,299.00"
        }
        if (number.isEmpty()) {
            return 0;
        }
        try {
            return new BigDecimal(number).movePointRight(6).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Fetches Google Play in-app product details for a list of SKU ids and caches them in one shared
 * map, so ids that already have details are not queried again. querySkuDetails first adds each new
 * id with a null value, then collects the ids still null. If none are left it reports the cache at
 * once. Otherwise it shows a loading view, opens a new billing connection, queries the missing
 * ids, fills the cache, closes the connection and reports success or failure on the activity's UI
 * thread. initSDK must run before any query that needs fetching, because it builds the billing
 * client used there.
 */
package com.velsavik.sdk.billing.clients;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.velsavik.sdk.bean.GoatSku;
import com.velsavik.sdk.billing.utils.SkuUtils;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.views.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryClient {
    public static final String TAG = "QueryClient";

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile QueryClient INSTANCE;
    private BillingClient billingClient;
    /**
     * Keyed by SKU id. A null value means the id was requested but has no details yet, and this is
     * what getQueryingSkuIds uses to choose what to fetch. Entries are never removed.
     */
    private final Map<String, SkuDetails> skuDetailMaps = new HashMap<>();

    private QueryClient() {
    }

    public static QueryClient getInstance() {
        if (INSTANCE == null) {
            synchronized (QueryClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QueryClient();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the client but does not connect; purchase updates go to an empty listener. Calling it
     * again replaces the client.
     */
    public void initSDK(Application app) {
        Log.d(TAG, "ON_CREATE");
        billingClient = BillingClient.newBuilder(app)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                    }
                }).enablePendingPurchases().build();
    }

    public void querySkuDetails(Activity activity, List<String> list, GoatIDispatcher<Map<String, GoatSku>> callback) {
        // A null or empty list shows a toast and returns without ever calling the callback.
        if (list == null || list.size() == 0) {
            Toaster.show(activity, "SKU must be set.");
            return;
        }

        // Example: the cache holds A with details and the request is [A, B]. B is added as null,
        // so only B is queried.
        refreshSkuList(list);

        List<String> querySkuIds = getQueryingSkuIds();
        if (querySkuIds.size() == 0) {
            // Success is reported synchronously on the caller's thread. The result is the whole
            // cache, so it can include ids from earlier calls.
            GoatIDispatcherManager.getInstance().onSuccess(callback, "Successfully", SkuUtils.skuDetails2GoatSku(skuDetailMaps));
            return;
        }

        ViewManager.showLoading(activity);
        // The connection is opened for each query that needs fetching and is ended again in the
        // response listener.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                            .setType(BillingClient.SkuType.INAPP)
                            .setSkusList(querySkuIds)
                            .build();

                    billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // The connection is ended and the loading view dismissed before the
                            // result is checked, so this happens on both outcomes.
                            billingClient.endConnection();
                            ViewManager.dismissLoading();
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            // On failure the requested ids keep their null values, so the next
                            // call queries them again.
                            if (responseCode != BillingClient.BillingResponseCode.OK) {
                                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GoatIDispatcherManager.getInstance().onFailure(callback, responseCode, responseCode + " " + debugMessage);
                                    }
                                });
                            } else {
                                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                // Only ids that are still missing get filled, so earlier details
                                // are kept. Any id Play does not return stays null and is queried
                                // again on the next call.
                                for (SkuDetails skuDetails : list) {
                                    if (skuDetailMaps.get(skuDetails.getSku()) == null) {
                                        skuDetailMaps.put(skuDetails.getSku(), skuDetails);
                                    }
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GoatIDispatcherManager.getInstance().onSuccess(callback, "Successfully", SkuUtils.skuDetails2GoatSku(skuDetailMaps));
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Setup failed, so no query is made and the billing response code goes to the
                    // callback.
                    ViewManager.dismissLoading();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GoatIDispatcherManager.getInstance().onFailure(callback, responseCode, responseCode + " " + debugMessage);
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ViewManager.dismissLoading();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A disconnect is reported with the fixed code 1 rather than a billing
                        // response code.
                        GoatIDispatcherManager.getInstance().onFailure(callback, 1, "Service disconnected");
                    }
                });
            }
        });
    }

    /**
     * Adds the id only if it is absent. This keeps fetched details intact, and duplicate ids in
     * the list become one entry.
     */
    private void refreshSkuList(String sku) {
        if (skuDetailMaps.containsKey(sku)) {
            return;
        }

        skuDetailMaps.put(sku, null);
    }

    private void refreshSkuList(List<String> skuList) {
        for (String sku : skuList) {
            refreshSkuList(sku);
        }
    }

    /**
     * Returns the ids whose details are still null, in the map's iteration order.
     */
    private List<String> getQueryingSkuIds() {
        List<String> skuList = new ArrayList<>();
        for (Map.Entry<String, SkuDetails> entry : skuDetailMaps.entrySet()) {
            if (entry.getValue() == null) {
                skuList.add(entry.getKey());
            }
        }
        return skuList;
    }
}

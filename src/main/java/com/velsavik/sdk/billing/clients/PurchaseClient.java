/*
 * Singleton that runs one Play in-app purchase from the caller's activity and reports each stage
 * through events. create builds and connects the client and shows a loading view. querySkuDetails
 * caches a SKU's details and posts querySkuEvent. launchBillingFlow takes those cached details,
 * dismisses the loading view, opens the Play sheet and posts the launch result to
 * launchErrorEvent. Play then reports the purchase to onPurchasesUpdated, which posts successes to
 * purchaseUpdateEvent and failures to purchaseErrorEvent. launchBillingFlow fails without cached
 * details, so calls go create, querySkuDetails after connectionStatus turns true, then
 * launchBillingFlow after querySkuEvent reports OK.
 */
package com.velsavik.sdk.billing.clients;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.velsavik.sdk.billing.bean.BillingResponse;
import com.velsavik.sdk.billing.utils.SingleLiveEvent;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.views.ViewManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GooglePlayClient
 *
 */

public class PurchaseClient implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, PurchasesResponseListener {

    private static final String TAG = "BillingClient";
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PurchaseClient INSTANCE;

    /**
     * Built by create; queryPurchases, querySkuDetails, launchBillingFlow and consumeAsync need
     * create to have run.
     */
    private BillingClient billingClient;

    /**
     * True after a setup that returned OK; false after a failed setup or a disconnect.
     */
    public SingleLiveEvent<Boolean> connectionStatus = new SingleLiveEvent<>();

    /**
     * Carries only the response code of a details query; the details themselves go into
     * skuDetailMaps.
     */
    public SingleLiveEvent<BillingResponse> querySkuEvent = new SingleLiveEvent<>();

    /**
     * Posts every launchBillingFlow outcome, both failures and a successful launch with code OK;
     * observers tell them apart by the code.
     */
    public SingleLiveEvent<BillingResponse> launchErrorEvent = new SingleLiveEvent<>();

    /**
     * Failures reported by onPurchasesUpdated: Play's own code for rejected purchases, or code 1
     * when the result is null or an OK result has no purchases.
     */
    public SingleLiveEvent<BillingResponse> purchaseErrorEvent = new SingleLiveEvent<>();

    /**
     * Details cache keyed by SKU ID; the first details stored for a SKU are kept, and nothing here
     * removes entries.
     */
    private final Map<String, SkuDetails> skuDetailMaps = new HashMap<>();

    /**
     * Receives only non-empty purchase lists from an OK purchase update.
     */
    public SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent<>();

    /**
     * Receives the list from every owned-purchase query, whatever its response code.
     */
    public SingleLiveEvent<List<Purchase>> existPurchaseEvent = new SingleLiveEvent<>();
    /**
     * Set once by the constructor from the first getInstance call.
     */
    private Application app;

    private GoatIDispatcher<JsonObject> purchaseCallback;

    private PurchaseClient(Application app) {
        this.app = app;
    }

    /**
     * The app argument is used only by the call that creates the instance; later calls ignore it.
     */
    public static PurchaseClient getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (PurchaseClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PurchaseClient(app);
                }
            }
        }
        return INSTANCE;
    }

    public void setPayCallback(GoatIDispatcher<JsonObject> dispatcher) {
        this.purchaseCallback = dispatcher;
    }

    public GoatIDispatcher<JsonObject> getPurchaseCallback() {
        return purchaseCallback;
    }

    /**
     * The activity is used only for the loading view, which stays up until launchBillingFlow or
     * destroy dismisses it; the client itself is built on the Application.
     */
    public void create(Activity activity) {
        Log.d(TAG, "ON_CREATE");
        /**
         * 以Application为上下文创建BillingClient，购买更新回调到本类
         */
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // A freshly built client is not yet connected, so startConnection always runs; the result
        // arrives in onBillingSetupFinished.
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            /**
             * this是BillingClientStateListener监听器对象
             * 当连接建立好的时候，Google SDK会调用{@link #onBillingSetupFinished}方法
             * 当连接因为异常断开的时候，Google SDK会调用{@link #onBillingServiceDisconnected()}方法
             */
            billingClient.startConnection(this);
        }
        ViewManager.showLoading(activity, "Loading...");
    }

    /**
     * 生命周期结束的时候调用
     */
    public void destroy() {
        Log.d(TAG, "ON_DESTROY");
        if (billingClient != null) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        // Dismissing here clears the loading view when the flow ends before launchBillingFlow
        // runs.
        ViewManager.dismissLoading();
    }

    /**
     * 购买结果回调，按响应码分发到对应事件
     * @param result
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A null result has no code to read, so it is reported as code 1 and handling stops.
        if (result == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            BillingResponse response = new BillingResponse(1);
            response.message = "onPurchasesUpdated: null BillingResult";
            purchaseErrorEvent.postValue(response);
            return;
        }
        int responseCode = result.getResponseCode();
        Log.d(TAG, "onPurchasesUpdated: " + responseCode + " " + result.getDebugMessage());

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // An OK update can still come without purchases; that case is posted as an error
                // with code 1 rather than as an empty success.
                if (purchases == null || purchases.size() == 0) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    BillingResponse response = new BillingResponse(1);
                    response.message = "Can not find this item";
                    purchaseErrorEvent.postValue(response);
                } else {
                    purchaseUpdateEvent.postValue(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                BillingResponse response1 = new BillingResponse(responseCode);
                response1.message = "User canceled the purchase";
                purchaseErrorEvent.postValue(response1);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                BillingResponse response2 = new BillingResponse(responseCode);
                response2.message = "Developer error";
                purchaseErrorEvent.postValue(response2);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                BillingResponse response = new BillingResponse(responseCode);
                response.message = "The user already owns this item, please try it again";
                purchaseErrorEvent.postValue(response);
                break;
            // Codes other than the four named ones, such as SERVICE_UNAVAILABLE or ERROR, keep
            // their own code with the message "Invalid code".
            default:
                BillingResponse response3 = new BillingResponse(responseCode);
                response3.message = "Invalid code";
                purchaseErrorEvent.postValue(response3);
        }
    }

    /**
     * 连接建立完成时回调
     * @param result
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        int responseCode = result.getResponseCode();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + result.getDebugMessage());
        // Any non-OK code posts false, like a disconnect, so observers see both as not connected.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            connectionStatus.postValue(true);
        } else {
            connectionStatus.postValue(false);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        connectionStatus.postValue(false);
    }

    /**
     * Results arrive asynchronously in onQueryPurchasesResponse and go to existPurchaseEvent.
     */
    public void queryPurchases() {
        Log.d(TAG, "queryPurchases: INAPP");
        /**
         * 被{@link PurchasesResponseListener#onQueryPurchasesResponse(BillingResult, List)}监听
         */
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
        Log.d(TAG, "onQueryPurchasesResponse: " + result.getResponseCode() + " " + result.getDebugMessage());
        existPurchaseEvent.postValue(list);
    }

    /**
     * 从googleplay查找商品详情
     * @param sku
     *  {@link SkuDetailsResponseListener#onSkuDetailsResponse(BillingResult, List)}
     */
    public void querySkuDetails(String sku) {
        Log.d(TAG, "querySkuDetails");
        // sku holds a single SKU ID, wrapped here in a one-element list.
        List<String> skuIds = new ArrayList<>(1);
        skuIds.add(sku);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(skuIds)
                .build();
        /**
         * 结果回调到本类的onSkuDetailsResponse
         */
        billingClient.querySkuDetailsAsync(params, this);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuList) {
        int responseCode = result.getResponseCode();
        Log.d(TAG, "onSkuDetailsResponse: " + responseCode + " " + result.getDebugMessage());
        // The code is posted whether or not the query succeeded, and only after the cache is
        // updated, so an observer seeing OK can read the details at once.
        BillingResponse response = new BillingResponse(responseCode);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // An OK result with a null list, or one that lacks the SKU, caches nothing for that
            // SKU, so a later launch for it fails with a launchErrorEvent.
            if (skuList != null) {
                for (SkuDetails skuDetail : skuList) {
                    if (skuDetailMaps.get(skuDetail.getSku()) == null) {
                        skuDetailMaps.put(skuDetail.getSku(), skuDetail);
                    }
                }
            }
        }
        querySkuEvent.postValue(response);
    }

    /**
     *
     * @param sku skuId
     * @param accountId 混淆账号ID
     * @param deliveryId 混淆资料ID
     */
    public void launchBillingFlow(Activity activity, String sku, String accountId, String deliveryId) {
        Log.d(TAG, "launchBillingFlow : " + deliveryId);
        // Dismissed first so the loading view is cleared on every path out of this method.
        ViewManager.dismissLoading();
        // An empty cache means no details have been cached yet, and it gets its own message, apart
        // from the one for an unknown SKU.
        if (skuDetailMaps.size() == 0) {
            BillingResponse response = new BillingResponse(1);
            response.message = "Can not fetch the Sku info, please check your network status";
            launchErrorEvent.postValue(response);
            return;
        }
        Log.i(TAG, "launchBillingFlow: sku: " + sku);
        SkuDetails skuDetails = skuDetailMaps.get(sku);
        if (skuDetails == null) {
            BillingResponse response = new BillingResponse(1);
            response.message = "Could not find SkuDetails to make purchase.";
            launchErrorEvent.postValue(response);
            return;
        }
        // Play stores the account and profile IDs with the purchase and returns them on it; a
        // profile ID that GPPay built as "o:" plus an order ID is read back by Pur.getGoatOrderId.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(deliveryId)
                .build();
        /**
         * 启动Google收银台进行支付结算，
         * 但是不代表用户就一定支付成功了
         */
        BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
        int responseCode = result.getResponseCode();
        BillingResponse response = new BillingResponse(responseCode);
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            response.message = "Could not launch billing flow to make purchase.";
        } else {
            response.message = "Launch billing flow to make purchase.";
        }
        launchErrorEvent.postValue(response);
    }

    /**
     *
     * @param params 消耗的订单
     * @param listener 订单消耗的回调
     *
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync");
        // Consumption results go straight to the caller's listener, not through an event.
        billingClient.consumeAsync(params, listener);
    }

    /**
     * True only when details for productId were cached by an earlier successful query.
     */
    public boolean isSkuDetailExist(String productId) {
        SkuDetails details = skuDetailMaps.get(productId);
        return details != null;
    }

    /**
     * Returns null for a SKU whose details were never cached.
     */
    public SkuDetails getSkuDetailById(String sku) {
        return skuDetailMaps.get(sku);
    }
}

/*
 * Singleton that holds a Play Billing connection for looking up and consuming in-app purchases
 * already owned. The connection is built on the Application passed to the first getInstance.
 * Callers run create to build and connect the client, then queryPurchases, whose result is posted
 * to existPurchaseEvent, and consumeAsync; destroy ends the connection. Connection outcomes post
 * to connectionStatus. The JSON purchase callback is only stored and handed back here.
 */
package com.velsavik.sdk.billing.clients;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velsavik.sdk.billing.utils.SingleLiveEvent;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * GooglePlayClient
 *
 */

public class PreReissuedClient implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {

    private static final String TAG = "PreReissuedClient";
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PreReissuedClient INSTANCE;

    /**
     * Null until create runs, so queryPurchases and consumeAsync need create first.
     */
    private BillingClient billingClient;

    public SingleLiveEvent<Boolean> connectionStatus = new SingleLiveEvent<>();
    /**
     * Set once by the constructor from the first getInstance call.
     */
    private Application app;
    public SingleLiveEvent<List<Purchase>> existPurchaseEvent = new SingleLiveEvent<>();

    private GoatIDispatcher<JsonObject> purchaseCallback;

    /**
     * Private so instances come only from getInstance.
     */
    private PreReissuedClient(Application app) {
        this.app = app;
    }

    /**
     * The app argument is used only by the call that creates the instance; later calls ignore it.
     */
    public static PreReissuedClient getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (PreReissuedClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PreReissuedClient(app);
                }
            }
        }
        return INSTANCE;
    }

    public void setPurchaseCallback(GoatIDispatcher<JsonObject> dispatcher) {
        this.purchaseCallback = dispatcher;
    }

    public GoatIDispatcher<JsonObject> getPurchaseCallback() {
        return purchaseCallback;
    }

    public void create() {
        Log.d(TAG, "ON_CREATE");
        /**
         * 以Application为上下文创建BillingClient，购买更新回调到本类
         */
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // A freshly built client is not yet connected, so startConnection always runs here.
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            /**
             * this是BillingClientStateListener监听器对象
             * 当连接建立好的时候，Google SDK会调用{@link #onBillingSetupFinished}方法
             * 当连接因为异常断开的时候，Google SDK会调用{@link #onBillingServiceDisconnected()}方法
             */
            billingClient.startConnection(this);
        }
    }

    /**
     * 生命周期结束的时候调用
     */
    public void destroy() {
        Log.d(TAG, "ON_DESTROY");
        // The client is ended whether or not it is ready; after endConnection a new client must be
        // built through create.
        if (billingClient != null) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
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
        // Nothing here reconnects after a disconnect; it only posts false.
        connectionStatus.postValue(false);
    }

    public void queryPurchases() {
        Log.d(TAG, "queryPurchases: INAPP");
        /**
         * 被{@link PurchasesResponseListener#onQueryPurchasesResponse(BillingResult, List)}监听
         */
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        Log.d(TAG, "onQueryPurchasesResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // The list is posted whatever the response code, which is only logged.
        existPurchaseEvent.postValue(list);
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
}

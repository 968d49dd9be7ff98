/*
 * Keeps one Play Billing connection alive for the lifecycle owner it observes, and reports
 * connection state and owned in-app purchases through events. On each ON_START it connects or,
 * when already ready, queries owned in-app purchases. ON_DESTROY ends the connection, so the next
 * start builds a new client. Setup and disconnect callbacks post to connectionStatus, and query
 * results post to queryPurchases for observers to act on. The purchase callback is only stored and
 * handed back here.
 */
package com.velsavik.sdk.billing.clients;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velsavik.sdk.bean.GooglePurchase;
import com.velsavik.sdk.billing.utils.SingleLiveEvent;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.utils.LifecycleCallback;

import java.util.List;

/**
 * GooglePlayClient
 */

public class OOAPClient implements LifecycleObserver, BillingClientStateListener, PurchasesUpdatedListener, PurchasesResponseListener {

    private static final String TAG = "OutOfAppPurchaseClient";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile OOAPClient INSTANCE;

    /**
     * Null until the first initConnection; each later initConnection swaps in a new client.
     */
    private BillingClient billingClient;

    /**
     * True after a setup that returned OK; false after a failed setup or a disconnect.
     */
    public SingleLiveEvent<Boolean> connectionStatus = new SingleLiveEvent<>();

    /**
     * Receives the list from every purchase query, whatever its response code, which is only
     * logged.
     */
    public SingleLiveEvent<List<Purchase>> queryPurchases = new SingleLiveEvent<>();

    private GoatIDispatcher<List<GooglePurchase>> purchaseCallback;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static OOAPClient getInstance() {
        if (INSTANCE == null) {
            synchronized (OOAPClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OOAPClient();
                }
            }
        }
        return INSTANCE;
    }

    public void setPurchaseCallback(GoatIDispatcher<List<GooglePurchase>> dispatcher) {
        this.purchaseCallback = dispatcher;
    }

    public GoatIDispatcher<List<GooglePurchase>> getPurchaseCallback() {
        return purchaseCallback;
    }

    /**
     * 生命周期 ON_START 时调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void initToStart() {
        Log.d(TAG, "onCreate onStart");
        // A client ended by destroy reports not ready, so a restart after ON_DESTROY falls into
        // the reconnect branch.
        if (billingClient != null) {
            //连接未就绪，重新连接
            if (!billingClient.isReady()) {
                initConnection();
             //已连接，直接查询已有的购买
            } else {
                queryPurchases();
            }
        } else {
            //真正去做连接
            initConnection();
        }
    }

    /**
     * 创建BillingClient并开始连接
     */
    public void initConnection() {
        // Each call builds a new BillingClient on the application context, replacing any earlier
        // one held in the field, whose connection is ended first.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        // Play Billing requires enablePendingPurchases before build; purchase updates from this
        // client arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(LifecycleCallback.CREATE.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // A freshly built client is not yet connected, so this starts the connection; the outcome
        // arrives later in onBillingSetupFinished.
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }

    /**
     * 生命周期结束的时候调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d(TAG, "ON_DESTROY");
        // A client is ended whether or not it is ready. After endConnection the client cannot be
        // reused, so the next ON_START sees isReady false and builds a new one.
        if (billingClient != null) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Needs a client built by initConnection; results arrive asynchronously in
     * onQueryPurchasesResponse.
     */
    public void queryPurchases() {
        Log.d(TAG, "queryPurchases: SkuType.INAPP");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    /**
     * The result goes straight to the caller's listener rather than through an event.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync");
        billingClient.consumeAsync(params, listener);
    }

    /**
     * 以下重写的方法是
     *  {@link BillingClientStateListener#onBillingSetupFinished(BillingResult)}
     *  {@link BillingClientStateListener#onBillingServiceDisconnected()}
     *  {@link PurchasesUpdatedListener#onPurchasesUpdated(BillingResult, List)}
     *  {@link PurchasesResponseListener#onQueryPurchasesResponse(BillingResult, List)}
     */

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        connectionStatus.postValue(false);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        // Any non-OK code posts false, the same value a disconnect posts, so observers cannot tell
        // a failed setup from a dropped connection by this value alone.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            connectionStatus.postValue(true);
        } else {
            connectionStatus.postValue(false);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        Log.d(TAG, "onQueryPurchasesResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        queryPurchases.postValue(list);
    }
}

/*
 * Keeps a Play billing connection used to list and consume in-app purchases the user already owns,
 * and publishes outcomes through two SingleLiveEvent fields rather than through callbacks. create
 * builds the client and starts connecting, and the setup result is posted to connectionStatus.
 * Once connected, queryPurchases asks for owned purchases; the answer arrives in
 * onQueryPurchasesResponse and is posted to existPurchaseEvent. consumeAsync passes consumption
 * through, and destroy ends the connection. create must come before queryPurchases and
 * consumeAsync, since they use the client it builds.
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

public class ReissuedClient implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {

    private static final String TAG = "ReissuedClient";
    /**
     * Singleton: the Application from the first getInstance call is kept, and the argument of
     * later calls is ignored.
     */
    private static volatile ReissuedClient INSTANCE;
    private Application app;
    private BillingClient billingClient;
    private GoatIDispatcher<JsonObject> purchaseCallback;

    /**
     * Set to true after a successful setup, and to false on a failed setup or a disconnect.
     */
    public SingleLiveEvent<Boolean> connectionStatus = new SingleLiveEvent<>();
    public SingleLiveEvent<List<Purchase>> existPurchaseEvent = new SingleLiveEvent<>();

    private ReissuedClient(Application app) {
        this.app = app;
    }

    public static ReissuedClient getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (ReissuedClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReissuedClient(app);
                }
            }
        }
        return INSTANCE;
    }

    public void setPurchaseCallback(GoatIDispatcher<JsonObject> purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    public GoatIDispatcher<JsonObject> getPurchaseCallback() {
        return this.purchaseCallback;
    }

    /**
     * Each call builds a new client and replaces the old one. A freshly built client is not ready,
     * so the connection attempt always starts here.
     */
    public void create() {
        Log.d(TAG, "ON_CREATE");
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // connection
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }

    /**
     * The reference is kept after ending the connection, so create must be called again before any
     * further query or consume.
     */
    public void destroy() {
        Log.d(TAG, "ON_DESTROY");
        if (billingClient != null) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Purchase updates are ignored; this client only deals with purchases found by queryPurchases.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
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

    public void queryPurchases() {
        Log.d(TAG, "queryPurchases: INAPP");
        // Only in-app items are queried, and the client must already be connected.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        Log.d(TAG, "onQueryPurchasesResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // The list is posted whatever the response code, so observers get it even when the query
        // failed.
        existPurchaseEvent.postValue(list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync");
        billingClient.consumeAsync(params, listener);
    }
}

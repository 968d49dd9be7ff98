// Stand-in for the concrete Google Play Billing client (4.0 API): serves BillingClient calls from the in-memory PlayStore.
// Every listener is called back asynchronously on the main looper (tests idle it).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

final class StoreBillingClient extends BillingClient {
    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    StoreBillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesListener = purchasesListener;
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
    }

    @Override
    public boolean isReady() {
        return state == CONNECTED;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Play Billing calls back at once when already connected or connecting; this stub posts to
        // the main looper instead.
        if (state == CONNECTED) {
            main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "Already connected")));
            return;
        }
        if (state == CONNECTING) {
            main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already in the process of connecting to billing service.")));
            return;
        }
        state = CONNECTING;
        main.post(() -> {
            if (state != CONNECTING) {
                return; // ended before the connection came up
            }
            int code = PlayStore.setupResponseCode();
            state = code == BillingResponseCode.OK ? CONNECTED : DISCONNECTED;
            listener.onBillingSetupFinished(result(code, code == BillingResponseCode.OK ? "" : "Billing setup failed"));
        });
    }

    @Override
    public void endConnection() {
        // startConnection can connect again after this, unlike Play Billing, where an ended client
        // cannot be reused.
        state = DISCONNECTED;
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        // Play Billing also returns owned subscriptions; here any type but INAPP gets an empty
        // list.
        List<Purchase> owned = SkuType.INAPP.equals(skuType) ? PlayStore.getOwnedPurchases() : new ArrayList<>();
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> found = PlayStore.lookUp(params.skuType(), params.skus());
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        String sku = params.skuDetails().getSku();
        if (PlayStore.lookUp(params.skuDetails().getType(), java.util.Collections.singletonList(sku)).isEmpty()) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase: " + sku);
        }
        // The flow opened; its outcome arrives later in onPurchasesUpdated.
        main.post(() -> {
            // The activity is ignored and no purchase screen opens, unlike Play Billing; PlayStore
            // decides the outcome.
            PlayStore.FlowOutcome outcome = PlayStore.runPurchaseFlow(context.getPackageName(), params);
            purchasesListener.onPurchasesUpdated(result(outcome.code, outcome.message), outcome.purchases);
        });
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener listener) {
        String token = consumeParams.purchaseToken();
        if (!isReady()) {
            main.post(() -> listener.onConsumeResponse(disconnected(), token));
            return;
        }
        int code;
        if (token == null || token.isEmpty()) {
            code = BillingResponseCode.DEVELOPER_ERROR;
        } else {
            code = PlayStore.consume(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        int finalCode = code;
        main.post(() -> listener.onConsumeResponse(result(finalCode,
                finalCode == BillingResponseCode.OK ? "" : "Item not owned: " + token), token));
    }
}

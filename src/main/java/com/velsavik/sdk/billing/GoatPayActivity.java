/*
 * Runs one in-app purchase session with the Google Play Billing library, driven by the order
 * passed in the launching intent. Once the billing connection is up, it creates a server order and
 * then asks Play for an earlier purchase of the same SKU. Such a purchase is verified with the
 * server and consumed; then either a new billing flow starts or the session closes. A new purchase
 * coming back from the billing flow is verified, consumed and reported as a success. The current
 * order lives in the gpPay field and is mirrored into a file cache entry named "pay", and the
 * session ends in one of the two callback methods, which notify the purchase callback and finish
 * the activity.
 */
package com.velsavik.sdk.billing;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.velsavik.sdk.base.event.SDKTrackManager;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.billing.bean.BillingResponse;
import com.velsavik.sdk.billing.bean.GPPay;
import com.velsavik.sdk.billing.bean.OrderInfo;
import com.velsavik.sdk.billing.bean.Pur;
import com.velsavik.sdk.billing.clients.PurchaseClient;
import com.velsavik.sdk.billing.storage.PurchaseStorage;
import com.velsavik.sdk.billing.utils.BillingClientUtils;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.CreateOrder;
import com.velsavik.sdk.views.ViewManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The steps of the purchase are chained through LiveData events published by PurchaseClient and
 * through server callbacks, each handled by an observer registered in onCreate.
 */
public class GoatPayActivity extends AppCompatActivity {

    final private String TAG = "GoatPayActivity";

    /**
     * Fetched through getInstance on each call instead of being held in a field; every observer
     * and billing call below goes through this accessor.
     */
    private PurchaseClient client() {
        return PurchaseClient.getInstance(getApplication());
    }

    /**
     * The order being paid for. It is read from the intent, then given the server order id and,
     * for a new purchase, the signature and receipt. resetGpPay sets it to null, and hasGpPay
     * refills it from the "pay" cache entry when it is null.
     */
    private GPPay gpPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The GoatBilling retry counter starts each session reset; both verification methods reset
        // it again right before their request.
        GoatBilling.getInstance().resetCurRetryTimes();

        // Clears any order cached by an earlier session before reading the new one, so hasGpPay
        // cannot restore stale data from the "pay" entry. It also dismisses a loading view that
        // may still be showing.
        resetGpPay();
        // The caller must put a serializable GPPay under the extra "pay". Without it the session
        // fails at once, and because the failure callback calls finish, no observer or billing
        // connection is set up.
        gpPay = (GPPay) getIntent().getSerializableExtra("pay");
        if (gpPay == null) {
            doPurchaseFailureCallback("Order info is not set");
            return;
        }
        // Mirrors the order into the file cache so that hasGpPay can rebuild it if the field is
        // null later.
        saveGpPay();

        // All observers are registered before the client is created, so the first connection event
        // already has a listener; LiveData binds each one to this activity's lifecycle.
        registerErrorObserver(this);
        registerQueryExitPurchasesObserver();
        registerPurchasesUpdateObserver();
        registerQuerySkuDetailObserver();
        registerConnectionObserver();

        // The client is added as a lifecycle observer of this activity before it connects;
        // onDestroy calls destroy to tear the connection down again.
        getLifecycle().addObserver(client());
        client().create(this);
        Log.d(TAG, "开始链接Google服务");
    }

    @Override
    protected void onDestroy() {
        client().destroy();
        Log.d(TAG, "断开Google服务链接");
        super.onDestroy();
    }

    /**
     * Back presses are ignored, so the activity only closes through doPurchaseSuccessCallback or
     * doPurchaseFailureCallback, both of which call finish.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回取消购买
    }

    /**
     * Two error streams are handled here. On launchErrorEvent, code 0 only records a tracking
     * event and any other code fails the session. Every value on purchaseErrorEvent ends the
     * session with its message.
     */
    private void registerErrorObserver(Activity activity) {
        client().launchErrorEvent.observe(this, new Observer<BillingResponse>() {
            @Override
            public void onChanged(BillingResponse billingResponse) {

                // A tracking exception is printed and ignored, so it cannot end the purchase.
                if (billingResponse.code == 0) {

                    try {
                        // 记录打开支付界面事件
                        SDKTrackManager.getInstance().trackEvent(activity.getApplicationContext(), "open_pay_interface");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    doPurchaseFailureCallback(billingResponse.message);
                }
            }
        });
        client().purchaseErrorEvent.observe(this, new Observer<BillingResponse>() {
            @Override
            public void onChanged(BillingResponse billingResponse) {
                doPurchaseFailureCallback(billingResponse.message);
            }
        });
    }

    /**
     * Starts the billing flow for the order's SKU only when the client already holds its SKU
     * details. Otherwise it requests them, and the querySkuEvent observer launches the flow once
     * they arrive. A missing order or an empty SKU ends the session.
     */
    private void launchBillingFlowWithQuerySkuDetail() {
        if (!hasGpPay()) {
            doPurchaseFailureCallback("gpPay is null,please try it again.");
            return;
        }
        String sku = gpPay.getSkuId();
        if (TextUtils.isEmpty(sku)) {
            doPurchaseFailureCallback("Sku ID is not set,please try it again.");
            return;
        }
        if (client().isSkuDetailExist(sku)) {
            client().launchBillingFlow(this, sku, gpPay.getUserId(), gpPay.getObfuscatedProfileId());
        } else {
            client().querySkuDetails(sku);
        }
    }

    /**
     * First step of the chain: a true connection status creates the server order, and false ends
     * the session. The order fields are copied from gpPay, with the amount converted to its string
     * form by concatenation and the pay way fixed to "GooglePlay".
     */
    private void registerConnectionObserver() {
        client().connectionStatus.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean connectionStatus) {
                Log.d(TAG, "Google服务链接状态: " + connectionStatus);
                if (connectionStatus) {

                    if (!hasGpPay()) {
                        doPurchaseFailureCallback("gpPay is null,please try it again.");
                        return;
                    }

                    CreateOrder order = new CreateOrder();
                    order.setSkuId(gpPay.getSkuId());
                    order.setAmount(gpPay.getAmount() + "");
                    order.setCurrency(gpPay.getCurrency());
                    order.setServerId(gpPay.getServerId());
                    order.setServerName(gpPay.getServerName());
                    order.setRoleId(gpPay.getRoleId());
                    order.setRoleName(gpPay.getRoleName());
                    order.setCpOrderId(gpPay.getCpOrderId());
                    order.setPayWay("GooglePlay");
                    order.setExt(gpPay.getExt());

                    // On success the server order id is stored in gpPay and cached before existing
                    // purchases are queried, so later verifications always have an order id to
                    // fall back on. An empty id, a failure or an error ends the session with the
                    // given message.
                    GoatHttpApi.createOrder(GoatPayActivity.this, order, new GoatIDispatcherCallback<OrderInfo>() {
                        @Override
                        public void onSuccess(String script, OrderInfo info) {

                            if (TextUtils.isEmpty(info.orderId)) {
                                doPurchaseFailureCallback("Can not create the order");
                                return;
                            } else {
                                if (!hasGpPay()) {
                                    doPurchaseFailureCallback("gpPay is null,please try it again.");
                                    return;
                                }
                                gpPay.setOrderId(info.orderId);
                                saveGpPay();
                                Log.d(TAG, "创建订单成功，订单ID: " + info.orderId);
                            }
                            // queryPurchases answers through existPurchaseEvent, which
                            // registerQueryExitPurchasesObserver handles.
                            client().queryPurchases();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            doPurchaseFailureCallback(msg);
                        }

                        @Override
                        public void onError(Exception error) {
                            doPurchaseFailureCallback(error.getMessage());
                        }
                    }, new TypeToken<Resp<OrderInfo>>() {
                    });


                } else {
                    doPurchaseFailureCallback("Google Play connection fail,Please try it again later.");
                }
            }
        });
    }

    /**
     * Answer to querySkuDetails. Code 0 launches the billing flow with the order's SKU, user id
     * and profile id; any other code fails with the response message.
     */
    private void registerQuerySkuDetailObserver() {
        client()
                .querySkuEvent
                .observe(this, new Observer<BillingResponse>() {
                    @Override
                    public void onChanged(BillingResponse billingResponse) {
                        if (billingResponse.code == 0) {
                            if (!hasGpPay()) {
                                doPurchaseFailureCallback("gpPay is null,please try it again.");
                                return;
                            }
                            client().launchBillingFlow(GoatPayActivity.this, gpPay.getSkuId(), gpPay.getUserId(), gpPay.getObfuscatedProfileId());
                        } else {
                            doPurchaseFailureCallback(billingResponse.message);
                        }
                    }
                });
    }

    /**
     * Handles purchases delivered after the billing flow, and a null or empty list fails the
     * session. The list is scanned for the first purchase whose parsed productId equals the
     * order's SKU. Because the loop breaks on a match, pur is that purchase's parsed payload
     * whenever purchase is non-null.
     */
    private void registerPurchasesUpdateObserver() {
        client()
                .purchaseUpdateEvent
                .observe(this, new Observer<List<Purchase>>() {
                    @Override
                    public void onChanged(List<Purchase> purchases) {
                        if (purchases == null || purchases.size() == 0) {
                            Log.d(TAG, "PurchasesUpdate - 没有任何购买的商品");
                            doPurchaseFailureCallback("You don't have any purchases");
                            return;
                        }
                        if (!hasGpPay()) {
                            doPurchaseFailureCallback("Can not create the order");
                            return;
                        }

                        Pur pur = null;
                        Purchase purchase = null;

                        for (Purchase p : purchases) {
                            String originalJson = p.getOriginalJson();
                            pur = BillingClientUtils.getGson().fromJson(originalJson, Pur.class);
                            if (pur.productId.equals(gpPay.getSkuId())) {
                                purchase = p;
                                break;
                            }
                        }

                        if (purchase == null) {
                            Log.d(TAG, "PurchasesUpdate -  未查询到购买的商品");
                            doPurchaseFailureCallback("Your purchase is not match the process");
                            return;
                        }

                        Log.d(TAG, "PurchasesUpdate - 支付状态" + pur.purchaseState + ":" + purchase.getPurchaseState());
                        // Only PURCHASED continues. UNSPECIFIED_STATE and PENDING get their own
                        // messages, any other state gets a generic one, and all of them end the
                        // session.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                            doPurchaseFailureCallback("Your purchase state is unspecified,please concat the Google Play");
                            return;
                        }
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            doPurchaseFailureCallback("Your purchase state is pending,please try it again later.");
                            return;
                        }
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            doPurchaseFailureCallback("Your purchase state is not purchased");
                            return;
                        }

                        // The loading view stays up through verification and consumption; both
                        // callback methods dismiss it.
                        ViewManager.showLoading(GoatPayActivity.this, "Pending...");

                        // Prefers the order id carried by the parsed purchase payload. When that
                        // is empty, the id created in this session is used, and the order, now
                        // holding the signature and original JSON receipt, is cached and added to
                        // PurchaseStorage. The verify success path later deletes that record by
                        // the same original JSON. A storage error is printed and does not stop
                        // verification.
                        String orderId = pur.getGoatOrderId();
                        if (TextUtils.isEmpty(orderId)) {
                            orderId = gpPay.getOrderId();
                            Log.d(TAG, "PurchasesUpdate - 未查询到已购商品订单ID号，将订单和票据存本地");
                            gpPay.setSignature(purchase.getSignature());
                            gpPay.setReceiptData(purchase.getOriginalJson());
                            saveGpPay();
                            try {
                                PurchaseStorage.getInstance(GoatPayActivity.this).add(gpPay);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(TAG, "PurchasesUpdate -  查询到已购商品订单ID号:" + orderId);
                        }

                        // Verifies with the server, consumes the purchase and then reports
                        // success, which closes the session.
                        acknowledgeAndConsumeThenClosePurchaseFlow(orderId, purchase);

                    }
                });
    }

    /**
     * Handles the answer to queryPurchases made after the order was created. No purchases, or none
     * matching the order's SKU, means nothing is left over, so the new billing flow starts. A
     * matching purchase must be PURCHASED to continue; other states fail with messages about the
     * last purchase.
     */
    private void registerQueryExitPurchasesObserver() {
        client()
                .existPurchaseEvent
                .observe(this, new Observer<List<Purchase>>() {
                    @Override
                    public void onChanged(List<Purchase> purchases) {
                        if (purchases == null || purchases.size() == 0) {
                            Log.d(TAG, "QueryExitPurchases -  未查询到待消费商品:0");
                            launchBillingFlowWithQuerySkuDetail();
                            return;
                        }

                        if (!hasGpPay()) {
                            doPurchaseFailureCallback("Can not create the order");
                            return;
                        }

                        Pur pur = null;
                        Purchase purchase = null;

                        for (Purchase p : purchases) {
                            String originalJson = p.getOriginalJson();
                            pur = BillingClientUtils.getGson().fromJson(originalJson, Pur.class);
                            if (pur.productId.equals(gpPay.getSkuId())) {
                                purchase = p;
                                break;
                            }
                        }

                        if (purchase == null) {
                            Log.d(TAG, "QueryExitPurchases -  未查询到待消费商品:null");
                            launchBillingFlowWithQuerySkuDetail();
                            return;
                        }
                        Log.d(TAG, "QueryExitPurchases -  查询到商品[" + pur.productId + "]");

                        Log.d(TAG, "QueryExitPurchases - 支付状态" + pur.purchaseState + ":" + purchase.getPurchaseState());
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                            doPurchaseFailureCallback("Your last purchase state is unspecified,please concat the Google Play");
                            return;
                        }
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            doPurchaseFailureCallback("Your last purchase state is pending,please try it again later.");
                            return;
                        }
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            doPurchaseFailureCallback("Your last purchase state is not purchased");
                            return;
                        }

                        Log.d(TAG, "QueryExitPurchases -  查询到待消费商品,确认状态:" + purchase.isAcknowledged());

                        // An already acknowledged purchase is consumed directly without server
                        // verification, and the new flow starts after that.
                        if (purchase.isAcknowledged()) {
                            consumeSkuThenLaunchPurchaseFlow(purchase.getPurchaseToken());
                            return;
                        }

                        // An unacknowledged purchase gets its order id from three places in turn:
                        // the payload, then the local record found by its original JSON, then the
                        // order created in this session. The first two are verified against that
                        // old order and then launch a new flow for the current one. The last
                        // treats the leftover purchase as this session's payment and closes the
                        // flow instead.
                        String orderId = pur.getGoatOrderId();
                        if (!TextUtils.isEmpty(orderId)) {
                            Log.d(TAG, "QueryExitPurchases -  查询到待消费商品订单ID号:" + orderId);
                            acknowledgeAndConsumeThenLaunchPurchaseFlow(orderId, purchase);
                            return;
                        }

                        Log.d(TAG, "QueryExitPurchases -  未查询到待消费商品订单号");

                        orderId = BillingClientUtils.queryGoatOrderIdFromLocalPurchase(GoatPayActivity.this, purchase.getOriginalJson());

                        if (TextUtils.isEmpty(orderId)) {
                            // 本地无订单号时使用最新订单号
                            orderId = gpPay.getOrderId();
                            Log.d(TAG, "QueryExitPurchases -  未查询到待消费商品本地订单号，使用最新订单号:" + orderId);
                            acknowledgeAndConsumeThenClosePurchaseFlow(orderId, purchase);
                        } else {
                            Log.d(TAG, "QueryExitPurchases - 查询到待消费商品本地订单号:" + orderId);
                            acknowledgeAndConsumeThenLaunchPurchaseFlow(orderId, purchase);
                        }

                    }
                });
    }

    /**
     * Consumes the purchase by token. When the billing result code is 0, it continues to the new
     * billing flow; any other code ends the session and asks the user to restart so the leftover
     * purchase can be finished.
     */
    private void consumeSkuThenLaunchPurchaseFlow(String purchaseToken) {

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        client().consumeAsync(consumeParams, (billingResult, token) -> {
            Log.d(TAG, "QueryExitPurchases - 确认商品的消费状态:" + billingResult.getResponseCode());

            if (billingResult.getResponseCode() == 0) {
                launchBillingFlowWithQuerySkuDetail();
            } else {
                doPurchaseFailureCallback("Please restart the purchase process to complete the last order.");
            }
        });
    }

    /**
     * The same consume step, except that code 0 ends the session as a success instead of launching
     * another flow.
     */
    private void consumeSkuThenClosePurchaseFlow(String purchaseToken) {

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        client().consumeAsync(consumeParams, (billingResult, token) -> {
            Log.d(TAG, "PurchasesUpdate - 确认商品的消费状态:" + billingResult.getResponseCode());

            if (billingResult.getResponseCode() == 0) {
                doPurchaseSuccessCallback();
            } else {
                doPurchaseFailureCallback("Please restart the purchase process to complete the last order.");
            }
        });
    }

    /**
     * Sends the order id, signature and original JSON receipt to the server through GoatBilling.
     * On success it tracks a revenue event with the server's amount and currency, deletes the
     * local PurchaseStorage record and consumes the purchase. Exceptions in the first two steps
     * are printed and skipped, so consumption still happens.
     */
    private void acknowledgeAndConsumeThenClosePurchaseFlow(String orderId, Purchase purchase) {


        GoatIDispatcherCallback<OrderInfo> verifyCallback = new GoatIDispatcherCallback<OrderInfo>() {
            @Override
            public void onSuccess(String script, OrderInfo info) {

                try {
                    GoatPay goatPay = new GoatPay();
                    goatPay.setAmount(info.amount);
                    goatPay.setCurrency(info.currency);
                    // 上报收入事件
                    SDKTrackManager.getInstance().trackRevenueEvent(getApplicationContext(), goatPay);
                    Log.d(TAG, "PurchasesUpdate - 商品已确认，上报第三方");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    PurchaseStorage.getInstance(GoatPayActivity.this).delete(purchase.getOriginalJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                consumeSkuThenClosePurchaseFlow(purchase.getPurchaseToken());
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure codes 1014 and 1011 do not end the session: the purchase is still
                // consumed and the flow closes, but no revenue event is tracked and the local
                // record is kept. Other codes and errors fail with the server's message.
                if (code == 1014 || code == 1011) {
                    Log.d(TAG, "PurchasesUpdate - 订单已被确认，此次是重新发起的校验请求");
                    consumeSkuThenClosePurchaseFlow(purchase.getPurchaseToken());
                } else {
                    doPurchaseFailureCallback(msg);
                }
            }

            @Override
            public void onError(Exception error) {
                doPurchaseFailureCallback(error.getMessage());
            }
        };

        // 凭票据请求校验订单
        Log.d(TAG, "PurchasesUpdate - 发起校验订单请求");
        // The retry counter is reset right before the request, so each verification in a session
        // starts from a fresh counter.
        GoatBilling.getInstance().resetCurRetryTimes();
        GoatBilling.getInstance().verifyPaymentWithoutOrderId(this, orderId, purchase.getSignature(), purchase.getOriginalJson(), verifyCallback);
    }

    /**
     * Same verification as acknowledgeAndConsumeThenClosePurchaseFlow, used for a leftover
     * purchase tied to an earlier order. Success and the two tolerated codes both consume it and
     * then launch the billing flow for the current order.
     */
    private void acknowledgeAndConsumeThenLaunchPurchaseFlow(String orderId, Purchase purchase) {


        GoatIDispatcherCallback<OrderInfo> verifyCallback = new GoatIDispatcherCallback<OrderInfo>() {
            @Override
            public void onSuccess(String script, OrderInfo info) {

                try {
                    GoatPay goatPay = new GoatPay();
                    goatPay.setAmount(info.amount);
                    goatPay.setCurrency(info.currency);
                    // 上报收入事件
                    SDKTrackManager.getInstance().trackRevenueEvent(getApplicationContext(), goatPay);
                    Log.d(TAG, "QueryExitPurchases - 商品已确认，上报第三方");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    PurchaseStorage.getInstance(GoatPayActivity.this).delete(purchase.getOriginalJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                consumeSkuThenLaunchPurchaseFlow(purchase.getPurchaseToken());
            }

            @Override
            public void onFailure(int code, String msg) {
                // As in the close variant, codes 1014 and 1011 skip tracking and deletion and go
                // straight to consumption.
                if (code == 1014 || code == 1011) {
                    Log.d(TAG, "QueryExitPurchases - 订单已被确认，此次是重新发起的校验请求");
                    consumeSkuThenLaunchPurchaseFlow(purchase.getPurchaseToken());
                } else {
                    doPurchaseFailureCallback(msg);
                }
            }

            @Override
            public void onError(Exception error) {
                doPurchaseFailureCallback(error.getMessage());
            }
        };

        // 凭票据请求校验订单
        Log.d(TAG, "QueryExitPurchases - 发起校验订单请求");
        GoatBilling.getInstance().resetCurRetryTimes();
        GoatBilling.getInstance().verifyPaymentWithoutOrderId(this, orderId, purchase.getSignature(), purchase.getOriginalJson(), verifyCallback);
    }

    // 购买失败，回调
    private void doPurchaseFailureCallback(String message) {
        // Ends the session as a failure: dismisses the loading view, shows the message as a long
        // toast, and reports failure code 1 with the same message to the client's purchase
        // callback. The dispatch and finish sit in finally so they run even if posting the toast
        // throws. Callers return right after calling it.
        ViewManager.dismissLoading();
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GoatIDispatcherManager.getInstance().onFailure(client().getPurchaseCallback(), 1, message);
                }
            });
            finish();
        }
    }

    // 购买成功，回调
    private void doPurchaseSuccessCallback() {
        // Ends the session as a success: the toast and the dispatch of a fixed message with an
        // empty JSON object are posted to the UI thread, and finish is called directly after
        // posting them.
        ViewManager.dismissLoading();
        String message = "The purchase process completed successfully";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                GoatIDispatcherManager.getInstance().onSuccess(client().getPurchaseCallback(), message, new JsonObject());
            }
        });
        finish();
    }


    /**
     * Writes gpPay as JSON to the "pay" cache entry, the same entry saveGpPay writes. It does
     * nothing when gpPay is null, and write errors are printed.
     */
    private void saveOrder() {
        if (gpPay != null) {
            try {
                String info = BillingClientUtils.getGson().toJson(gpPay);
                Cache.getInstance().getFileCache(getApplicationContext()).writeString("pay", info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores gpPay from the "pay" entry only when the field is null; an empty entry or a parse
     * error leaves it null.
     */
    private void updateOrder() {
        if (gpPay == null) {
            try {
                String info = Cache.getInstance().getFileCache(getApplicationContext()).readString("pay", "");
                if (!TextUtils.isEmpty(info)) {
                    gpPay = BillingClientUtils.getGson().fromJson(info, GPPay.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after each change to gpPay so the cache matches the field. A null field writes
     * nothing, and errors are only printed.
     */
    private void saveGpPay() {
        if (gpPay != null) {
            try {
                String info = BillingClientUtils.getGson().toJson(gpPay);
                Cache.getInstance().getFileCache(getApplicationContext()).writeString("pay", info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when gpPay is set. Otherwise it tries to rebuild gpPay from the "pay" entry,
     * and an empty entry or any read or parse exception gives false. Callers treat false as a lost
     * order and end the session.
     */
    private boolean hasGpPay() {
        if (gpPay == null) {
            try {
                String info = Cache.getInstance().getFileCache(getApplicationContext()).readString("pay", "");
                if (TextUtils.isEmpty(info)) {
                    return false;
                }
                gpPay = BillingClientUtils.getGson().fromJson(info, GPPay.class);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears both the field and the cache entry. The remove and the loading dismissal share one
     * try block, so an exception from remove skips the dismissal.
     */
    private void resetGpPay() {
        gpPay = null;
        try {
            Cache.getInstance().getFileCache(getApplicationContext()).remove("pay");
            ViewManager.dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Recovers unfinished Google Play purchases and settles them. Observers on the client are attached
 * in onCreate. onStartCommand calls create(), and a successful connection triggers
 * queryPurchases(). Each listed purchase that is PURCHASED, and whose product does not end in .pre
 * or .rew, is handled in one of two ways. An acknowledged purchase is consumed at once. Otherwise
 * it is verified with the server using an order id, found first in the purchase payload and then
 * in local storage. Successful verification reports revenue, deletes the stored purchase and
 * consumes it.
 */
package com.velsavik.sdk.billing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.velsavik.sdk.base.event.SDKTrackManager;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.billing.bean.OrderInfo;
import com.velsavik.sdk.billing.bean.Pur;
import com.velsavik.sdk.billing.clients.ReissuedClient;
import com.velsavik.sdk.billing.storage.PurchaseStorage;
import com.velsavik.sdk.billing.utils.BillingClientUtils;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.VerifyReceiptDataWithOrderId;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GoatPayService extends LifecycleService {

    private final String TAG = "GoatPayService";
    /**
     * Ceiling for failed connections, compared with curConnectionTime using a strict less-than.
     */
    private final int maxConnectionTimes = 3;
    private int curConnectionTime = 0;

    /**
     * Fetches the client from getInstance with the application on every call instead of keeping a
     * field, so every method here works on whatever instance that factory returns.
     */
    private ReissuedClient client() {
        return ReissuedClient.getInstance(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observers are registered in onCreate, which runs before any onStartCommand, so they are
        // attached before create() starts a connection; the client is also added as an observer of
        // this service's lifecycle.
        registerConnectionObserver();
        registerQueryExitPurchasesObserver();
        getLifecycle().addObserver(client());
        Log.d(TAG, "Service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service onStartCommand");
        try {
            // create() is called on every start command; an exception is printed and the service
            // keeps running.
            client().create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Service onDestroy");
        try {
            client().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void registerConnectionObserver() {
        // The try guards only the registration; onChanged runs later, outside it.
        try {
            client().connectionStatus.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    Log.d(TAG, "Google服务链接状态: " + aBoolean);
                    if (aBoolean) {
                        client().queryPurchases();
                    } else {
                        curConnectionTime++;
                        // Example: the first and second failures raise the count to 1 and 2, both
                        // below 3, so create() is tried again; the third failure reaches 3 and
                        // retrying stops for this service instance.
                        if (curConnectionTime < maxConnectionTimes) {
                            client().create();
                        } else {
                            Log.d(TAG, "Google服务链接状态:无法链接，行为终止");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerQueryExitPurchasesObserver() {
        try {
            client().existPurchaseEvent.observe(this, new Observer<List<Purchase>>() {
                @Override
                public void onChanged(List<Purchase> purchaseList) {
                    // A null or empty list ends processing with only a log line.
                    if (purchaseList == null || purchaseList.size() == 0) {
                        Log.d(TAG, "未查询到待消费商品:0");
                        return;
                    }
                    for (Purchase purchase : purchaseList) {
                        if (purchase == null) {
                            Log.d(TAG, "未查询到待消费商品:null");
                            continue;
                        }
                        String originalJson = purchase.getOriginalJson();
                        // The raw purchase JSON is parsed into Pur to read productId and the order
                        // id carried with the purchase.
                        Pur pur = BillingClientUtils.getGson().fromJson(originalJson, Pur.class);
                        // Products ending in .pre or .rew are skipped by this service; for example
                        // gems.pre and gems.rew pass through untouched.
                        if (pur.productId.endsWith(".pre") || pur.productId.endsWith(".rew")) {
                            continue;
                        }
                        // Unspecified and pending purchases are only logged; nothing is verified
                        // or consumed for them.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                            Log.d(TAG, "Your last purchase state is unspecified," + "please concat the Google Play");
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            Log.d(TAG, "Your last purchase state is pending," + "please try it again later.");
                        } else {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                Log.d(TAG, "已查询到待消费商品[" + pur.productId + "],确认状态:" + purchase.isAcknowledged());
                                // An acknowledged purchase is consumed directly without a server
                                // check; an unacknowledged one needs an order id so it can be
                                // verified first.
                                if (purchase.isAcknowledged()) {
                                    consumeSku(purchase.getPurchaseToken());
                                } else {
                                    String goatOrderId = pur.getGoatOrderId();
                                    if (!TextUtils.isEmpty(goatOrderId)) {
                                        Log.d(TAG, "查询到待消费商品订单ID号:" + goatOrderId);
                                        acknowledgeAndConsume(goatOrderId, purchase);
                                    } else {
                                        Log.d(TAG, "未查询到待消费商品透传的订单号，开始查询本地");
                                        // The fallback lookup uses the purchase's original JSON;
                                        // if it also yields nothing the purchase is left as is.
                                        String goatOrderIdLocal = BillingClientUtils.queryGoatOrderIdFromLocalPurchase(GoatPayService.this, purchase.getOriginalJson());
                                        if (!TextUtils.isEmpty(goatOrderIdLocal)) {
                                            Log.d(TAG, "查询到待消费商品本地订单号:" + goatOrderIdLocal);
                                            acknowledgeAndConsume(goatOrderIdLocal, purchase);
                                        } else {
                                            Log.d(TAG, "未查询到待消费商品本地订单号无法确认");
                                        }
                                    }
                                }
                            } else {
                                Log.d(TAG, "Your last purchase state is not purchased");
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumption is asynchronous and the listener only logs the response code, so a failed
     * consume is not retried here.
     */
    private void consumeSku(String purchaseToken) {
        try {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            client().consumeAsync(consumeParams, (billingResult, s) -> Log.d(TAG, "确认商品的消费状态:" + billingResult.getResponseCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param goatOrderId 订单ID
     */
    private void acknowledgeAndConsume(String goatOrderId, final Purchase purchase) {
        try {
            // Each success step sits in its own try, so a failure while tracking revenue does not
            // stop deleting the stored purchase, and neither stops consumption.
            GoatIDispatcherCallback<OrderInfo> goatCallback = new GoatIDispatcherCallback<OrderInfo>() {
                @Override
                public void onSuccess(String msg, OrderInfo orderInfo) {
                    try {
                        GoatPay goatPay = new GoatPay();
                        // Revenue is reported from the server's OrderInfo amount and currency, not
                        // from the Play purchase.
                        goatPay.setAmount(orderInfo.amount);
                        goatPay.setCurrency(orderInfo.currency);
                        SDKTrackManager.getInstance().trackRevenueEvent(getApplicationContext(), goatPay);
                        Log.d(TAG, "商品已确认，上报第三方");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Removes the stored record for this purchase's original JSON, so a later
                        // local order-id lookup does not find it again.
                        PurchaseStorage.getInstance(GoatPayService.this).delete(purchase.getOriginalJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    consumeSku(purchase.getPurchaseToken());
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Codes 1014 and 1011 are treated as already verified: the purchase is
                    // consumed without reporting revenue or deleting the stored record; other
                    // codes are only logged.
                    if (code == 1014 || code == 1011) {
                        Log.d(TAG, "订单已被确认，此次是重新发起的校验请求");
                        consumeSku(purchase.getPurchaseToken());
                    } else {
                        Log.d(TAG, msg);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Errors are only logged; the purchase is neither consumed nor removed from
                    // storage.
                    Log.d(TAG, "onError: " + e.getMessage());
                }
            };
            Log.d(TAG, "发起校验订单请求");
            // The request carries the order id, the purchase signature and its original JSON.
            verifyPaymentWithoutOrderId(GoatPayService.this, goatOrderId, purchase.getSignature(), purchase.getOriginalJson(), goatCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps goatCallback so success and failure are passed on through GoatIDispatcherManager;
     * errors are logged here and never forwarded, so goatCallback's onError is not called on this
     * path.
     */
    public void verifyPaymentWithoutOrderId(Context context, String orderId, String signature, String receipt, final GoatIDispatcherCallback<OrderInfo> goatCallback) {
        GoatIDispatcherCallback<OrderInfo> callback = new GoatIDispatcherCallback<OrderInfo>() {
            @Override
            public void onSuccess(String msg, OrderInfo result) {
                GoatIDispatcherManager.getInstance().onSuccess(goatCallback, msg, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                GoatIDispatcherManager.getInstance().onFailure(goatCallback, code, msg);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
            }
        };
        // GooglePlay is sent as the store name, and the TypeToken gives the HTTP layer the reply
        // type Resp<OrderInfo>.
        VerifyReceiptDataWithOrderId verifyReceiptDataWithOrderId = new VerifyReceiptDataWithOrderId(orderId, signature, receipt, "GooglePlay");
        GoatHttpApi.verifyReceiptDataWithOrderId(context, verifyReceiptDataWithOrderId, callback, new TypeToken<Resp<OrderInfo>>() {
        });
    }
}

/*
 * Runs a lifecycle-bound service that reads unconsumed Google Play purchases through the
 * OOAPClient singleton and either reports reward products or verifies and consumes them.
 * onStartCommand picks the mode: "consume" reads a purchase list and role from the intent, and any
 * other case queries. onCreate registers the observers: a connection status triggers a purchase
 * query or a reconnect, and the query result is filtered by product suffix and purchase state. In
 * consume mode, multipleRequest walks googlePurchaseList by index, and each step's callbacks call
 * it with the next index, so purchases are handled one after another: create order, verify
 * receipt, consume. Every outcome goes to the client's purchase callback through
 * GoatIDispatcherManager.
 */
package com.velsavik.sdk.billing;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleService;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.velsavik.sdk.base.event.SDKTrackManager;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GooglePurchase;
import com.velsavik.sdk.billing.bean.OrderInfo;
import com.velsavik.sdk.billing.bean.Pur;
import com.velsavik.sdk.billing.clients.OOAPClient;
import com.velsavik.sdk.billing.utils.BillingClientUtils;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.CreateOrder;
import com.velsavik.sdk.http.request.VerifyReceiptDataWithOrderId;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GoatOOAPService extends LifecycleService {

    private final String TAG = "GoatOOAPService";
    private final int maxConnectionTimes = 3;
    /**
     * Never reset here. With a limit of 3, the first and second failed connections retry and the
     * third reports failure code 1.
     */
    private int curConnectionTime = 0;
    /**
     * Only "consume" and "queryPurchase" have branches below. Observers read this value when data
     * arrives, not when they are registered.
     */
    private String operaType = "queryPurchase";
    /**
     * In consume mode this list is replaced by the intent's list, marked and updated in place, and
     * returned to the caller when the chain ends.
     */
    private List<GooglePurchase> googlePurchaseList = new ArrayList<>();
    private GoatRole goatRole;

    public GoatOOAPService() {
        Log.d(TAG, "GoatOOAPService constructor");
        // Makes the client singleton an observer of this service's lifecycle.
        getLifecycle().addObserver(client());
    }

    private OOAPClient client() {
        return OOAPClient.getInstance();
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "Service onCreate");
        super.onCreate();
        // Observers are tied to this service as LifecycleOwner, so they stop receiving updates
        // once it is destroyed.
        handlerObserver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service onStartCommand");
        if (intent != null) {
            if (intent.getStringExtra("operaType") != null) {
                this.operaType = intent.getStringExtra("operaType");
            } else {
                this.operaType = "queryPurchase";
            }
            // The extras are read only in consume mode; in query mode the list and role keep their
            // earlier values.
            if (TextUtils.equals("consume", this.operaType)) {
                this.googlePurchaseList = (List<GooglePurchase>) intent.getSerializableExtra("purchaseData");
                this.goatRole = (GoatRole) intent.getSerializableExtra("goatRole");
            }
        } else {
            operaType = "queryPurchase";
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handlerObserver() {
        client().connectionStatus.observe(this, connectionStatus -> {
            Log.d(TAG, "Google服务连接状态: " + connectionStatus);
            // A connected client is asked for purchases, whose result arrives in the
            // queryPurchases observer below.
            if (connectionStatus) {
                client().queryPurchases();
            } else {
                curConnectionTime++;
                if (curConnectionTime < maxConnectionTimes) {
                    client().initToStart();
                } else {
                    GoatIDispatcherManager.getInstance().onFailure(client().getPurchaseCallback(), 1, "Google Play connection fail,Please try it again later.");
                    Log.d(TAG, "Google服务链接状态:无法链接，行为终止");
                }
            }
        });
        client().queryPurchases.observe(this, purchases -> {
            // Consume mode needs a non-empty list and a role; without them it reports an error and
            // processes nothing.
            if (TextUtils.equals("consume", operaType) && (googlePurchaseList == null || googlePurchaseList.size() == 0 || goatRole == null)) {
                GoatIDispatcherManager.getInstance().onError(client().getPurchaseCallback(), new Exception("request parameter error"));
                return;
            }
            // A null or empty result gives failure -1 in both modes.
            if (purchases == null || purchases.size() == 0) {
                Log.d(TAG, "未查询到待消费商品:0");
                GoatIDispatcherManager.getInstance().onFailure(client().getPurchaseCallback(), -1, "未查询到待消费商品请先前往Google Play兑换商品再查询");
            } else {
                // 解析透传的订单号
                List<GooglePurchase> queryPurchaseList = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    if (purchase == null) {
                        Log.d(TAG, "未查询到待消费商品:null");
                        continue;
                    }
                    // 开发者透传的订单号
                    String originalJson = purchase.getOriginalJson();
                    // The original JSON is parsed into Pur to read the product id, the purchase
                    // token and the passed-through order id.
                    Pur pur = BillingClientUtils.getGson().fromJson(originalJson, Pur.class);
                    // 只处理以.rew结尾的商品
                    if (!pur.productId.endsWith(".rew")) {
                        continue;
                    }
                    // Only PURCHASED passes; unspecified and pending purchases get their own log
                    // lines, and any other state is skipped too.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Log.d(TAG, "Your last purchase state is unspecified,please concat the Google Play");
                        continue;
                    }
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Log.d(TAG, "Your last purchase state is pending,please try it again later.");
                        continue;
                    }
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        Log.d(TAG, "Your last purchase state is not purchased");
                        continue;
                    }
                    String goatOrderId = pur.getGoatOrderId();
                    // A purchase that carries an order id is only logged: it is neither reported
                    // nor marked for consumption here.
                    if (!TextUtils.isEmpty(goatOrderId)) {
                        Log.d(TAG, "查询到待消费商品订单ID号[" + goatOrderId + "]");
                    } else {
                        Log.d(TAG, "已查询到待消费商品[" + pur.productId + "],确认状态:" + purchase.isAcknowledged());
                        // Only acknowledged purchases without an order id are used; unacknowledged
                        // ones are dropped.
                        if (purchase.isAcknowledged()) {
                            Log.d(TAG, "未查询到待消费商品透传的订单号");
                            if (TextUtils.equals("consume", operaType)) {
                                // Every entry with a matching skuId is filled and marked, so
                                // duplicate skus are all processed, and a later purchase of the
                                // same product overwrites an earlier one's token.
                                for (int i = 0; i < this.googlePurchaseList.size(); i++) {
                                    if (TextUtils.equals(pur.productId, this.googlePurchaseList.get(i).getSkuId())) {
                                        this.googlePurchaseList.get(i).setPurchaseToken(pur.purchaseToken);
                                        this.googlePurchaseList.get(i).setOriginalJson(purchase.getOriginalJson());
                                        this.googlePurchaseList.get(i).setSignature(purchase.getSignature());
                                        this.googlePurchaseList.get(i).setNeedRequestConsume(true);
                                    }
                                }
                            } else if (TextUtils.equals("queryPurchase", operaType)) {
                                queryPurchaseList.add(new GooglePurchase(pur.productId));
                            }
                        }
                    }
                }
                if (TextUtils.equals("consume", operaType)) {
                    // Starts the sequential chain at the first entry, even if no entry was marked.
                    multipleRequest(0);
                } else if (TextUtils.equals("queryPurchase", operaType)) {
                    if (queryPurchaseList.size() > 0) {
                        GoatIDispatcherManager.getInstance().onSuccess(client().getPurchaseCallback(), "Successfully", queryPurchaseList);
                    } else {
                        GoatIDispatcherManager.getInstance().onFailure(client().getPurchaseCallback(), -1, "未查询到待消费商品请先前往Google Play兑换商品再查询");
                    }
                }
            }
        });
    }

    /**
     * Builds an order from the entry at index plus the role fields, with payWay taken from the
     * GOAT_PLATFORM metadata value. An empty order id, a failure or an error moves on to the next
     * index and leaves this entry's status unchanged.
     */
    private void generateOrder(final int index, GooglePurchase googlePurchase) {
        CreateOrder createOrder = new CreateOrder();
        createOrder.setSkuId(this.googlePurchaseList.get(index).getSkuId());
        createOrder.setAmount(this.googlePurchaseList.get(index).getAmount() + "");
        createOrder.setCurrency(this.googlePurchaseList.get(index).getCurrency());
        createOrder.setServerId(this.goatRole.getGoatServerId());
        createOrder.setServerName(this.goatRole.getGoatServerName());
        createOrder.setRoleId(this.goatRole.getGoatRoleId());
        createOrder.setRoleName(this.goatRole.getGoatRoleName());
        createOrder.setCpOrderId(this.googlePurchaseList.get(index).getCpOrderId());
        createOrder.setPayWay(MetaData.getInstance(LifecycleCallback.CREATE.getApplicationContext()).getValue("GOAT_PLATFORM"));
        createOrder.setExt(this.goatRole.getGoatExt());
        GoatHttpApi.createOrder(LifecycleCallback.CREATE.getCurrentActivity(), createOrder, new GoatIDispatcherCallback<OrderInfo>() {
            @Override
            public void onSuccess(String msg, OrderInfo orderInfo) {
                // A server answer without an order id cannot be verified, so this entry is
                // skipped.
                if (TextUtils.isEmpty(orderInfo.orderId)) {
                    multipleRequest(index + 1);
                } else {
                    checkOrderValid(index, orderInfo.orderId, googlePurchase);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Log.d(TAG, "createOrder" + msg);
                multipleRequest(index + 1);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "createOrder" + e.getMessage());
                multipleRequest(index + 1);
            }
        }, new TypeToken<Resp<OrderInfo>>() {
        });
    }

    /**
     * Verifies the receipt with the new server order id, the stored signature and the original
     * JSON, all copied onto the entry during the query step.
     */
    private void checkOrderValid(final int index, String goatOrderId, GooglePurchase googlePurchase) {
        GoatIDispatcherCallback callback = new GoatIDispatcherCallback<OrderInfo>() {
            @Override
            public void onSuccess(String msg, OrderInfo orderInfo) {
                try {
                    GoatPay goatPay = new GoatPay();
                    goatPay.setAmount(orderInfo.amount);
                    goatPay.setCurrency(orderInfo.currency);
                    SDKTrackManager.getInstance().trackRevenueEvent(getApplicationContext(), goatPay);
                    Log.d(TAG, "商品已确认，上报第三方");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so a failure in revenue tracking never blocks consumption.
                    consumePurchase(index, googlePurchase.getPurchaseToken());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Codes 1014 and 1011 are handled like success and the purchase is consumed; any
                // other failure skips to the next index without consuming.
                if (errorCode == 1014 || errorCode == 1011) {
                    Log.d(TAG, "订单已被确认，此次是重新发起的校验请求");
                    consumePurchase(index, googlePurchase.getPurchaseToken());
                } else {
                    Log.d(TAG, msg);
                    multipleRequest(index + 1);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
                multipleRequest(index + 1);
            }
        };
        Log.d(TAG, "发起校验订单请求");
        GoatHttpApi.verifyReceiptDataWithOrderId(this, new VerifyReceiptDataWithOrderId(goatOrderId, googlePurchase.getSignature(), googlePurchase.getOriginalJson(), "GooglePlay"),
                callback, new TypeToken<Resp<OrderInfo>>() {
                });
    }

    /**
     * Consumes the purchase by token; the callback marks the entry successful on OK and as an
     * error otherwise, then advances the chain.
     */
    private void consumePurchase(int index, String purchaseToken) {
        Log.d(TAG, "执行商品消费:" + index + " token" + purchaseToken);
        try {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken).build();
            client().consumeAsync(consumeParams, (consumeBillingResult, consumePurchaseToken) -> {
                Log.d(TAG, "确认商品的消费状态:" + consumeBillingResult.getResponseCode());
                if (consumeBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    googlePurchaseList.get(index).setSuccessful();
                } else {
                    googlePurchaseList.get(index).setError();
                }
                multipleRequest(index + 1);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entries without the consume flag are skipped by an immediate recursive call; the others
     * start the asynchronous order chain.
     */
    private void multipleRequest(int index) {
        if (index < this.googlePurchaseList.size()) {
            if (this.googlePurchaseList.get(index).isNeedRequestConsume()) {
                generateOrder(index, this.googlePurchaseList.get(index));
            } else {
                multipleRequest(index + 1);
            }
        } else {
            // Past the last index, every entry is cleaned before the whole list is delivered.
            for (GooglePurchase googlePurchase : this.googlePurchaseList) {
                googlePurchase.clean();
            }
            // Delivery runs on the UI thread of the current activity, so one must exist when the
            // chain ends.
            LifecycleCallback.CREATE.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GoatIDispatcherManager.getInstance().onSuccess(client().getPurchaseCallback(), "", googlePurchaseList);
                }
            });
        }
    }
}

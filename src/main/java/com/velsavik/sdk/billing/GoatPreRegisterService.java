/*
 * Recovers pre-registration purchases bought through Google Play Billing. A start intent must
 * bring a GoatRole under the key goatRole before the billing client is created. After connecting,
 * purchases are queried, and create() is retried after a failed connection. The purchase observer
 * takes the first acknowledged, purchased .pre item that has no order id in its payload. That
 * purchase is verified on the server with the role's server and role data, then consumed, and the
 * outcome goes to the client's purchase callback through GoatIDispatcherManager.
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
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.billing.bean.OrderInfo;
import com.velsavik.sdk.billing.bean.Pur;
import com.velsavik.sdk.billing.clients.PreReissuedClient;
import com.velsavik.sdk.billing.utils.BillingClientUtils;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.VerifyReceiptData;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GoatPreRegisterService extends LifecycleService {

    private final String TAG = "GoatPreService";
    private final int maxConnectionTimes = 3;
    private int curConnectionTime = 0;
    /**
     * Role taken from the start intent, kept between start commands and read when building the
     * verification request.
     */
    private GoatRole goatRole;

    private PreReissuedClient client() {
        return PreReissuedClient.getInstance(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerConnectionObserver();
        registerQueryExitPurchasesObserver();
        getLifecycle().addObserver(client());
        Log.d(TAG, "Service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service onStartCommand");
        if (intent != null) {
            // A non-null intent always overwrites goatRole, so an intent without the extra sets it
            // to null; a null intent keeps the earlier role.
            goatRole = (GoatRole) intent.getSerializableExtra("goatRole");
        }
        // Without a role no connection is started, so no purchases are queried.
        if (goatRole != null) {
            try {
                client().create();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
        try {
            client().connectionStatus.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    Log.d(TAG, "Google服务链接状态: " + aBoolean);
                    if (aBoolean) {
                        client().queryPurchases();
                    } else {
                        curConnectionTime++;
                        // Failures one and two call create() again; the third reaches the limit of
                        // 3 and retrying stops.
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
                    if (purchaseList == null || purchaseList.size() == 0) {
                        Log.d(TAG, "未查询到待消费商品:0");
                        // A null or empty list is reported to the client's purchase callback as
                        // failure -1.
                        GoatIDispatcherManager.getInstance().onFailure(client().getPurchaseCallback(), -1, "未查询到待消费商品");
                        return;
                    }
                    for (Purchase purchase : purchaseList) {
                        if (purchase == null) {
                            Log.d(TAG, "未查询到待消费商品:null");
                            continue;
                        }
                        String originalJson = purchase.getOriginalJson();
                        Pur pur = BillingClientUtils.getGson().fromJson(originalJson, Pur.class);
                        // Only products ending in .pre are handled; for example shield.pre goes on
                        // while shield.rew is skipped.
                        if (!pur.productId.endsWith(".pre")) {
                            continue;
                        }
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                            Log.d(TAG, "Your last purchase state is unspecified," + "please concat the Google Play");
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            Log.d(TAG, "Your last purchase state is pending," + "please try it again later.");
                        } else {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                String goatOrderId = pur.getGoatOrderId();
                                // A purchase whose payload carries an order id is skipped; only
                                // ones without it go on.
                                if (!TextUtils.isEmpty(goatOrderId)) {
                                    Log.d(TAG, "查询到待消费商品订单ID号[" + goatOrderId + "]");
                                    continue;
                                }
                                Log.d(TAG, "已查询到待消费商品[" + pur.productId + "],确认状态:" + purchase.isAcknowledged());
                                // Only acknowledged purchases are verified, and break stops after
                                // the first, so two eligible purchases lead to one request per
                                // query; unacknowledged ones get no action.
                                if (purchase.isAcknowledged()) {
                                    Log.d(TAG, "未查询到待消费商品透传的订单号");
                                    acknowledgeAndConsume(GoatPreRegisterService.this, purchase);
                                    break;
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
     * Consumption runs asynchronously and its result is only logged.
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
     * @param context  上下文
     * @param purchase 已购商品信息
     */
    private void acknowledgeAndConsume(Context context, final Purchase purchase) {
        try {
            Log.d(TAG, "发起校验订单请求");
            GoatIDispatcherCallback<OrderInfo> goatCallback = new GoatIDispatcherCallback<OrderInfo>() {
                @Override
                public void onSuccess(String msg, OrderInfo orderInfo) {
                    // Success is reported with the message Successfully and an empty JsonObject
                    // rather than the OrderInfo, then the purchase is consumed.
                    GoatIDispatcherManager.getInstance().onSuccess(client().getPurchaseCallback(), "Successfully", new JsonObject());
                    consumeSku(purchase.getPurchaseToken());
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Codes 1014 and 1011 consume the purchase without notifying the purchase
                    // callback; any other code is logged and forwarded as a failure.
                    if (code == 1014 || code == 1011) {
                        Log.d(TAG, "订单已被确认，此次是重新发起的校验请求");
                        consumeSku(purchase.getPurchaseToken());
                    } else {
                        Log.d(TAG, msg);
                        GoatIDispatcherManager.getInstance().onFailure(client().getPurchaseCallback(), code, msg);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.d(TAG, "onError: " + e.getMessage());
                    GoatIDispatcherManager.getInstance().onError(client().getPurchaseCallback(), e);
                }
            };
            // Checked after the callback is built but before any request; a missing role ends with
            // failure -1, no server call and no consumption.
            if (goatRole == null) {
                GoatIDispatcherManager.getInstance().onFailure(client().getPurchaseCallback(), -1, "角色信息为空");
                return;
            }
            // The request identifies the role by server id, server name, role id and role name,
            // plus the purchase signature and its original JSON.
            VerifyReceiptData verifyReceiptData = new VerifyReceiptData(goatRole.getGoatServerId(), goatRole.getGoatServerName(), goatRole.getGoatRoleId(), goatRole.getGoatRoleName(), purchase.getSignature(), purchase.getOriginalJson());
            GoatHttpApi.verifyReceiptData(context, verifyReceiptData, goatCallback, new TypeToken<Resp<OrderInfo>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Sends a purchase receipt (order id, signature and receipt data) to the server for verification
 * and relays the server's answer to the caller's callback through GoatIDispatcherManager. A single
 * shared instance holds one retry counter across every call: each attempt increments it, and a
 * network or parse error starts another attempt, until the limit turns the next attempt into an
 * error report. Callers must call resetCurRetryTimes before a new verification, or the count
 * carries over from earlier ones.
 */
package com.velsavik.sdk.billing;

import android.app.Activity;

import com.velsavik.sdk.billing.bean.OrderInfo;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.VerifyReceiptDataWithOrderId;
import com.google.gson.reflect.TypeToken;

public class GoatBilling {
    public static final String TAG = "GPB";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile GoatBilling INSTANCE = null;
    private static final int maxRetryTimes = 3;
    /**
     * Shared by all calls on the singleton and cleared only by resetCurRetryTimes.
     */
    private int curRetryTimes = 0;

    private GoatBilling() {
    }

    public static GoatBilling getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatBilling.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatBilling();
                }
            }
        }
        return INSTANCE;
    }

    public void resetCurRetryTimes() {
        this.curRetryTimes = 0;
    }

    public void verifyPaymentWithoutOrderId(Activity activity, String orderId,
                                            String signature, String receiptData, GoatIDispatcherCallback<OrderInfo> goatCallback) {
        // Incremented before the check: with a limit of 3, attempts 1 to 3 send a request and
        // attempt 4 reports the error, so at most three requests go out.
        curRetryTimes++;
        if (curRetryTimes > maxRetryTimes) {
            GoatIDispatcherManager.getInstance().onError(goatCallback, new Exception("Server exception,please concat us"));
            return;
        }
        GoatIDispatcherCallback goatIDispatcherCallback = new GoatIDispatcherCallback<OrderInfo>() {
            @Override
            public void onSuccess(String msg, OrderInfo orderInfo) {
                GoatIDispatcherManager.getInstance().onSuccess(goatCallback, msg, orderInfo);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                GoatIDispatcherManager.getInstance().onFailure(goatCallback, errorCode, msg);
            }

            @Override
            public void onError(Exception e) {
                // Only errors retry, by calling this method again with the same arguments; a
                // failure answer from the server goes straight to the caller.
                verifyPaymentWithoutOrderId(activity, orderId, signature, receiptData, goatCallback);
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The TypeToken tells the HTTP layer to parse the body as Resp<OrderInfo>.
                GoatHttpApi.verifyReceiptDataWithOrderId(activity, new VerifyReceiptDataWithOrderId(orderId, signature, receiptData, "GooglePlay"),
                        goatIDispatcherCallback, new TypeToken<Resp<OrderInfo>>() {
                        });
            }
        });
    }

}

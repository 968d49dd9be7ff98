/*
 * Sends app events and purchases through one lazily built AppEventsLogger held by a process-wide
 * singleton. When the SDK is not initialized, a plain event is not logged at all. It is reported
 * to the backend through the upload-logs API instead.
 */
package com.velsavik.sdk.facebook.analytics;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.event.LogUtils;
import com.velsavik.sdk.event.LogValue;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.UploadLogs;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

public class TrackEvent {
    private static volatile TrackEvent instance;
    private Context context;
    private AppEventsLogger logger;
    private static final LogUtils utils = new LogUtils();

    private TrackEvent() {
    }


    /**
     * Every call overwrites the stored context, but the logger keeps the context it was first
     * built with.
     */
    public static TrackEvent getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackEvent.class) {
                if (instance == null) {
                    instance = new TrackEvent();
                }
            }
        }
        instance.context = context;
        return instance;
    }

    private AppEventsLogger getLogger() {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context);
        }
        return logger;
    }

    /**
     * 统计Facebook事件
     */
    public void trackEvent(String eventName) {
        // In the fallback branch, a "facebook_sdk_not_initialized" log entry is built that carries
        // the event name, and it is uploaded. The reply is ignored.
        if (FacebookSdk.isInitialized()) {
            getLogger().logEvent(eventName);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("event_name", eventName);
            String entity = utils.generateLogEntityList("facebook_sdk_not_initialized", new LogValue(context), map);
            UploadLogs request = new UploadLogs(entity);
            GoatHttpApi.uploadLogs(context, request, new GoatIDispatcherSuccess<String>() {
                @Override
                public void onSuccess(String url, String retStr) {
                }
            }, new TypeToken<Resp<String>>() {
            });
        }
    }

    public void trackRevenueEvent(double amount, String currency) {
        // BigDecimal(double) keeps the exact binary value of the double, so 0.1 becomes a long
        // decimal slightly above 0.1.
        BigDecimal decimal = new BigDecimal(amount);
        getLogger().logPurchase(decimal, Currency.getInstance(currency));
    }
}

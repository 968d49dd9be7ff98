/*
 * Forwards SDK setup, event tracking and lifecycle calls to GoatAdjust. Each call is wrapped in
 * enableDoing, so nothing runs unless the Adjust class is present and the ADJUST_TOKEN value from
 * MetaData is non-empty. initApplication configures GoatAdjust from MetaData values. initActivity
 * installs the per-event map from SDKEventBody. relationThirdId uploads each pair of user id and
 * Adjust id to the server once. The single instance is built with the application context from
 * LifecycleCallback.CREATE.
 */
package com.velsavik.sdk.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velsavik.sdk.Logger;
import com.velsavik.sdk.adjust.GoatAdjust;
import com.velsavik.sdk.adjust.analytics.TrackEvent;
import com.velsavik.sdk.base.event.SDKEventBody;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.common.uuid.GoatUUID;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.UploadAdjustId;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class PluginAdjust extends PluginBase {

    private static PluginAdjust INSTANCE;

    private PluginAdjust(Context context) {
        super(context);
    }

    public static PluginAdjust getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginAdjust.class) {
                if (INSTANCE == null) {
                    // The superclass constructor calls enable, which dispatches to this class's
                    // override, so ADJUST_TOKEN is read during construction too.
                    INSTANCE = new PluginAdjust(LifecycleCallback.CREATE.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void preLoad(Application application) {
        enableDoing(application.getApplicationContext(), () -> {
            // Only asks GoatAdjust for its id; the returned value is not kept here.
            GoatAdjust.adjustId();
        });
    }

    @Override
    public void initApplication(Application application) {
        enableDoing(application.getApplicationContext(), () -> {
            Logger.integration("PluginAdjust", "initApplication");
            Context context = application.getApplicationContext();

            String env = MetaData.getInstance(context).getValue("GOAT_ENV");
            boolean isSandbox;
            // Only "sandbox" or "feature" selects sandbox mode; "release" or a missing value gives
            // false, since equals called on the literal accepts null.
            if ("sandbox".equals(env) || "feature".equals(env)) {
                //测试环境
                isSandbox = true;
            } else {
                isSandbox = false;
            }

            String adjustToken = MetaData.getInstance(context).getValue("ADJUST_TOKEN");
            if (TextUtils.isEmpty(adjustToken)) {
                throw new IllegalArgumentException("Adjust Token is not set");
            }
            String platformName = MetaData.getInstance(context).getValue("GOAT_PLATFORM");
            String deviceId = GoatUUID.getUuid(context);
            // Passes the token, the GOAT_PLATFORM value, the device UUID from GoatUUID and the
            // sandbox flag.
            GoatAdjust.init(context, adjustToken, platformName, deviceId, isSandbox);
        });
    }

    @Override
    public void initActivity(Activity activity, SDKEventBody eventBody) {
        enableDoing(activity, () -> {
            // Only a non-empty Adjust map is handed to TrackEvent; a null body or an empty map
            // leaves TrackEvent untouched.
            if (eventBody != null && eventBody.adjust != null && eventBody.adjust.size() > 0) {
                TrackEvent.getInstance().setEventsMap(eventBody.adjust);
            }
        });
    }

    @Override
    public void relationThirdId(Context context, String url, String userId) {
        enableDoing(context, () -> {
            Logger.integration("PluginAdjust", "relationThirdId");
            String adjustId = GoatAdjust.adjustId();
            // An empty Adjust id skips the upload completely, so a later call can try again.
            if (!TextUtils.isEmpty(adjustId)) {
                // The key joins userId and the Adjust id, e.g. "adjust-123-abc", so a change in
                // either triggers a new upload.
                String hasUploadKey = String.format("adjust-%s-%s", userId, adjustId);
                // The flag is written only in onSuccess, so a failed upload leaves it false and
                // the next call uploads again.
                boolean has = Cache.getInstance().getFileCache(context).readBoolean(hasUploadKey, false);
                if (!has) {
                    GoatIDispatcherSuccess<None> callback = new GoatIDispatcherSuccess<None>() {
                        @Override
                        public void onSuccess(String message, None body) {
                            Cache.getInstance().getFileCache(context).writeBoolean(hasUploadKey, true);
                        }
                    };
                    GoatHttpApi.uploadAdjustId(context, new UploadAdjustId(userId, adjustId), callback, new TypeToken<Resp<None>>() {
                    });
                }
            }
        });
    }

    @Override
    public void trackEvent(Context context, String eventName) {
        // Delegates with an empty map, so both overloads reach GoatAdjust the same way.
        trackEvent(context, eventName, new HashMap<>(0));
    }

    @Override
    public void trackEvent(Context context, String name, HashMap<String, Object> map) {
        enableDoing(context, () -> GoatAdjust.trackEvent(context, name, map));
    }

    @Override
    public void trackRevenueEvent(Context context, String name, GoatPay goatPay) {
        // Sends amount and currency with an empty map of extra parameters; goatPay is dereferenced
        // inside the lambda, so it must be non-null while the plugin is enabled.
        enableDoing(context, () -> GoatAdjust.trackRevenueEvent(name, goatPay.getAmount(), goatPay.getCurrency(), new HashMap<>(0)));
    }

    public void onResume(Activity activity) {
        // Resume and pause are forwarded to GoatAdjust and skipped while disabled.
        enableDoing(activity, GoatAdjust::onResume);
    }

    public void onPause(Activity activity) {
        enableDoing(activity, GoatAdjust::onPause);
    }

    @Override
    public void login(Activity activity, GoatIDispatcherSuccess<JsonObject> loginCallback) {
    }

    @Override
    String clazzName() {
        return "com.velsavik.sdk.adjust.GoatAdjust";
    }

    @Override
    public boolean enable(Context context) {
        String token = MetaData.getInstance(context).getValue("ADJUST_TOKEN");
        return super.enable(context) && !TextUtils.isEmpty(token);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}

/*
 * Declares the hooks a plugin exposes: preloading and application init, activity results, login,
 * linking a third-party id after a request, plain and revenue event tracking, and per-activity
 * init from an SDKEventBody.
 */
package com.velsavik.sdk.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velsavik.sdk.base.event.SDKEventBody;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.google.gson.JsonObject;

import java.util.HashMap;

interface PluginFunction {

    void preLoad(Application application);

    void initApplication(Application application);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void login(Activity activity, GoatIDispatcherSuccess<JsonObject> iDispatcherCallback);

    /**
     * url is the request that triggered the call; implementations may branch on it, as
     * PluginFirebase does for token refresh.
     */
    void relationThirdId(Context context, String url, String userId);

    void trackEvent(Context context, String event);

    void trackEvent(Context context, String event, HashMap<String, Object> values);

    void trackRevenueEvent(Context context, String event, GoatPay result);

    void initActivity(Activity activity, SDKEventBody sdkEventBody);
}

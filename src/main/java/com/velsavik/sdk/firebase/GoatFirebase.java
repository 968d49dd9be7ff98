/*
 * Static entry point that checks caller input and hands work to the Firebase helper singletons.
 * init starts FirebaseApp and begins the FCM token fetch. The track methods throw
 * IllegalArgumentException on bad input before delegating to TrackEvent. login checks the client
 * id and delegates to GoogleSignIn, whose result only arrives if the host forwards
 * onActivityResult here. Topic calls show a toast on an empty name instead of throwing. Firebase
 * services need an initialized FirebaseApp, so init should run before the other calls.
 */
package com.velsavik.sdk.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.firebase.analytics.TrackEvent;
import com.velsavik.sdk.firebase.authentication.GoogleSignIn;
import com.velsavik.sdk.firebase.features.AdditionalFeatures;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

public class GoatFirebase {

    /**
     * Log tag; the other classes write the same literal string rather than referring to this
     * constant.
     */
    public final static String TAG = "plugin-firebase";

    /**
     * SDK初始化
     */
    public static void init(Context context) {
        // Must come before the token fetch below, since that goes through FirebaseMessaging, which
        // needs an initialized FirebaseApp.
        FirebaseApp.initializeApp(context);

        // The return value is ignored; the call only starts the asynchronous fetch so that a later
        // firebaseToken() call can find the cached value.
        AdditionalFeatures.firebaseToken();

        Log.i("GT_VERSION", String.format("%s:%s", "com.velsavik.sdk.firebase", "3.0.5"));
    }

    /**
     * GA统计事件
     *
     * @param context   上下文
     * @param eventName 事件名称
     * @param params    上报数据
     */
    public static void trackEvent(Context context, String eventName, HashMap<String, Object> params) {
        if (TextUtils.isEmpty(eventName)) {
            throw new IllegalArgumentException("Event name is empty");
        }
        TrackEvent.getInstance().trackEvent(context, eventName, params);
    }

    /**
     * GA统计事件
     *
     * @param eventName 事件名称
     * @param revenue   金额
     * @param currency  货币单位
     */
    public static void trackRevenueEvent(Context context, String eventName, double revenue, String currency) {
        if (TextUtils.isEmpty(eventName)) {
            throw new IllegalArgumentException("Event name is empty");
        }
        // Only an exact zero is rejected, so a refund such as -1.99 with "USD" passes, while 0.0
        // or a null currency throws.
        if (revenue == 0 || TextUtils.isEmpty(currency)) {
            throw new IllegalArgumentException("Amount is zero or currency is empty");
        }
        TrackEvent.getInstance().trackRevenueEvent(context, eventName, revenue, currency);
    }

    public static void login(Activity activity, String clientId, GoogleSignIn.SignInCallback callback) {
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalArgumentException("google client id is null.");
        }
        GoogleSignIn.getInstance().login(activity, clientId, callback);
    }

    /**
     * The host Activity must forward every result here; GoogleSignIn ignores request codes other
     * than its own.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleSignIn.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Can return an empty string right after init, because the token fetch completes
     * asynchronously.
     */
    public static String firebaseToken() {
        return AdditionalFeatures.firebaseToken();
    }

    public static void makeGooglePlayServicesAvailable(Activity activity){
        AdditionalFeatures.makeGooglePlayServicesAvailable(activity);
    }

    /**
     * An invalid name shows a toast and returns quietly, unlike the track methods, which throw.
     */
    public static void subscribe(Activity activity, String topicName) {
        if (TextUtils.isEmpty(topicName)) {
            Toaster.show(activity, "Topic name is invalid");
            return;
        }

        FirebaseMessaging.getInstance().subscribeToTopic(topicName);
    }

    public static void unsubscribe(Activity activity, String topicName) {
        if (TextUtils.isEmpty(topicName)) {
            Toaster.show(activity, "Topic name is invalid");
            return;
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
    }
}

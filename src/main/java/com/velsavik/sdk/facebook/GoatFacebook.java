/*
 * Static entry point that checks arguments and hands each call to one of three helpers: the event
 * tracker, the sign-in singleton and the share singleton. init has to run first and needs the
 * Application as its context. Login and share results reach their callbacks through
 * onActivityResult, which the host activity forwards here and which feeds both singletons. The
 * business id and business token requests read the access token that an earlier login leaves
 * behind.
 */
package com.velsavik.sdk.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.velsavik.sdk.facebook.analytics.TrackEvent;
import com.velsavik.sdk.facebook.authentication.FacebookSignIn;
import com.velsavik.sdk.facebook.share.FacebookShare;
import com.velsavik.sdk.share.ShareCallback;
import com.velsavik.sdk.share.SharePicture;
import com.google.gson.JsonObject;

public class GoatFacebook {
    public static final String TAG = "plugin-facebook";

    /**
     * Turns on SDK debug output when debug is true, adds app-event logging and activates the app.
     * The cast makes any context that is not the Application throw ClassCastException.
     */
    public static void init(Context context, boolean debug) {
        FacebookSdk.setIsDebugEnabled(debug);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppEventsLogger.activateApp((Application) context);
        Log.i("GT_VERSION", String.format("%s:%s", "com.velsavik.sdk.facebook", "3.0.9"));
    }

    /**
     * 统计Facebook事件
     */
    public static void trackEvent(Context context, String eventName) {
        // Both null and "" fail here, before the tracker is reached.
        if (TextUtils.isEmpty(eventName)) {
            throw new IllegalArgumentException("Event name is empty");
        }
        TrackEvent.getInstance(context).trackEvent(eventName);
    }

    /**
     * 统计Facebook收入事件
     */
    public static void trackRevenueEvent(Context context, double amount, String currency) {
        // Only exactly zero is rejected, so negative amounts pass. A code that is not an ISO 4217
        // currency fails later, inside Currency.getInstance.
        if (amount == 0 || TextUtils.isEmpty(currency)) {
            throw new IllegalArgumentException("Amount is zero or currency is empty");
        }
        TrackEvent.getInstance(context).trackRevenueEvent(amount, currency);
    }

    /**
     * Facebook登录
     */
    public static void login(Activity activity, String facebook_id, FacebookSignIn.SignInCallback callback) {
        // The id is used as the application id only while the SDK is not yet initialized.
        if (TextUtils.isEmpty(facebook_id)) {
            throw new IllegalArgumentException("Facebook init is failure because facebook ID is empty");
        }
        FacebookSignIn.getInstance().login(activity, facebook_id, callback);
    }


    /**
     * Facebook分享
     */
    public static void share(Activity activity, SharePicture object, ShareCallback callback) {
        FacebookShare.getInstance().share(activity, object, callback);
    }

    /**
     * 请求Facebook商务ID
     */
    public static void requestBusinessId(Activity activity, FacebookSignIn.FetchAppsCallback callback) {
        FacebookSignIn.getInstance().requestBusinessId(activity, callback);
    }

    /**
     * Adds a business token to openUserInfo and returns the same object through signInCallback.
     */
    public static void requestBusinessToken(Activity activity, String openid, JsonObject openUserInfo, FacebookSignIn.SignInCallback signInCallback) {
        FacebookSignIn.getInstance().requestBusinessToken(activity, openid, openUserInfo, signInCallback);
    }

    /**
     * The host activity must call this from its own onActivityResult. The same result is passed to
     * sign-in first and then to share, so both login and share dialogs get their outcome.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookSignIn.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}

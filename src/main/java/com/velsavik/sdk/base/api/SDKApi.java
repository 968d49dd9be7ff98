/*
 * Declares the SDK's public operations as one contract, covering setup, sign-in and binding,
 * purchase, sharing, announcements, support, tracking and device identifiers. Asynchronous
 * operations report through a GoatIDispatcher typed by their result: GoatUser for sign-in and
 * binding, None where only success matters, JsonObject for raw server data, and String for the
 * privacy-policy call. Lookups such as language, device ids, SDK version and platform return their
 * value directly.
 */
package com.velsavik.sdk.base.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velsavik.sdk.bean.GoatEventParams;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.share.SharePicture;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

/**
 * Package-private, so only types in com.velsavik.sdk.base.api can implement it or refer to it by
 * name.
 */
interface SDKApi {
    /**
     * @param application Application, you need pass it to sdk
     * @param activity
     */
    void initSDK(Application application, Activity activity);

    void signInWithGoatID(Activity activity, GoatIDispatcher<GoatUser> iDispatcher);

    void preRegister(Activity activity, GoatRole role, GoatIDispatcher<JsonObject> iDispatcher);

    void signIn(Activity activity, GoatIDispatcher<GoatUser> iDispatcher);

    void signInWithAccount(Activity activity, String account, String pwd, GoatIDispatcher<GoatUser> iDispatcher);

    void signInWithThird(Activity activity, String type, GoatIDispatcher<GoatUser> iDispatcher);

    void sendGuardCode(Activity activity, String account, GoatIDispatcher<None> iDispatcher);

    void forgotPassword(Activity activity, String account, String code, String pwd, GoatIDispatcher<None> iDispatcher);

    /**
     * Deprecated; unlike bindWithThird, this variant also takes a guard key along with the account
     * and password.
     */
    @Deprecated
    void bindWithAccount(Activity activity, String account, String pwd, String guardKey, GoatIDispatcher<GoatUser> iDispatcher);

    /**
     * bind with third
     *
     * @param activity
     * @param type
     * @param iDispatcher
     */
    void bindWithThird(Activity activity, String type, GoatIDispatcher<GoatUser> iDispatcher);

    void changePassword(Activity activity, String oldPwd, String newPwd, GoatIDispatcher<None> iDispatcher);

    void uploadCloudMessageToken(Activity activity, GoatIDispatcher<None> iDispatcher);

    void getAnnouncement(Activity activity, GoatIDispatcher<JsonObject> iDispatcher);

    /**
     * purchase answers with a JsonObject rather than a typed bean, which leaves parsing of the
     * order result to the caller.
     */
    void purchase(Activity activity, GoatPay pay, GoatIDispatcher<JsonObject> iDispatcher);

    void share(Activity activity, String messengerType, SharePicture picture, GoatIDispatcher<None> iDispatcher);

    void startPrivacyPolicy(Activity activity, GoatIDispatcher<String> iDispatcher);

    /**
     * setLanguage takes the language code and returns nothing; getLanguage reads it back for the
     * given activity.
     */
    void setLanguage(Activity activity, String lan);

    String getLanguage(Activity activity);

    void trackRole(Activity activity, GoatRole role, HashMap<String, String> otherInfo);

    void startCustomService(Activity activity, GoatRole role);

    /**
     * @param activity
     * @param serverId
     * @param page
     * @param pageSize
     * @param iDispatcher
     */
    void getAnnouncementList(Activity activity, String serverId, int page, int pageSize, GoatIDispatcher<JsonObject> iDispatcher);

    /**
     * Unlike the list call, this takes no page, only a server id and an announcement id.
     */
    void getAnnouncementDetail(Activity activity, String serverId, int id, GoatIDispatcher<JsonObject> iDispatcher);

    void getCsUnReadStatus(Activity activity, GoatIDispatcher<JsonObject> iDispatcher);

    /**
     * Both logEvent overloads take a Context, even though the parameter is named activity; the
     * second overload also attaches GoatEventParams.
     */
    void logEvent(Context activity, String eventId);

    void logEvent(Context activity, String eventId, GoatEventParams goatEventParams);

    /**
     * Takes the same arguments as Activity.onActivityResult, plus the activity, so a host can
     * forward its results here.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    @Deprecated
    void logout(Activity activity, GoatIDispatcher<None> iDispatcher);

    void setCloudCustomData(Activity activity, String data, GoatIDispatcher<None> iDispatcher);

    /**
     * The identifier getters take a Context and return synchronously rather than through a
     * dispatcher.
     */
    String getDeviceId(Context context);

    /**
     * Apart from getSdkVersion, this is the only method that takes neither an Activity nor a
     * Context.
     */
    void addTestingDevices(List<String> deviceIds);

    String getAdvertisingId(Context context);

    String getAndroidId(Context context);

    /**
     * Get sdk version
     *
     * @return sdk version
     */
    String getSdkVersion();

    /**
     * Gets the third party platform
     *
     * @param context
     * @return
     */
    String getPlatform(Context context);
}

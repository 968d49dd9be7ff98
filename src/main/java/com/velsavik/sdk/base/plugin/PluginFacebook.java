/*
 * Sends sign-in, sharing, activity results and analytics to GoatFacebook and its helpers, each
 * inside enableDoing, so nothing runs unless the Facebook class is present. login signs in with
 * the ApplicationId from MetaData. When MetaData reports isWamGb, login also chains business token
 * and business id requests before reporting success. trackEvent turns several SDK event names into
 * Facebook standard event names and passes the others through unchanged. preLoad, initActivity and
 * relationThirdId do nothing for this plugin.
 */
package com.velsavik.sdk.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velsavik.sdk.Logger;
import com.velsavik.sdk.base.event.SDKEventBody;
import com.velsavik.sdk.base.event.SDKEventName;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.facebook.GoatFacebook;
import com.velsavik.sdk.facebook.authentication.FacebookSignIn;
import com.velsavik.sdk.facebook.share.FacebookShare;
import com.velsavik.sdk.share.ShareCallback;
import com.velsavik.sdk.share.SharePicture;
import com.velsavik.sdk.storage.WamStorage;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class PluginFacebook extends PluginBase {

    private static PluginFacebook INSTANCE;

    private PluginFacebook(Context context) {
        super(context);
    }

    public static PluginFacebook getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginFacebook.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginFacebook(LifecycleCallback.CREATE.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void preLoad(Application application) {
    }

    @Override
    public void initApplication(Application application) {
        enableDoing(application.getApplicationContext(), () -> {
            Logger.integration("PluginFacebook", "initApplication");
            Context context = application.getApplicationContext();
            String env = MetaData.getInstance(context).getValue("GOAT_ENV");
            // Sandbox mode when GOAT_ENV is "sandbox" or "feature", as in PluginAdjust; any other
            // value, or none, gives false.
            GoatFacebook.init(context, "sandbox".equals(env) || "feature".equals(env));
        });
    }

    @Override
    public void initActivity(Activity activity, SDKEventBody eventBody) {

    }

    @Override
    public void relationThirdId(Context context, String url, String userId) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to GoatFacebook while enabled, without filtering by
        // requestCode.
        enableDoing(activity, () -> GoatFacebook.onActivityResult(requestCode, resultCode, data));
    }

    public void share(Activity activity, SharePicture sharePicture, GoatIDispatcher<None> iDispatcherCallback) {
        // Adapts ShareCallback to the dispatcher: success passes a new None body, and failure
        // passes the fixed code 3685 with the share message. While disabled, iDispatcherCallback
        // is never called.
        enableDoing(activity, () -> FacebookShare.getInstance().share(activity, sharePicture, new ShareCallback() {
            @Override
            public void onSuccess(String message) {
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, message, new None());
            }

            @Override
            public void onFailure(String message) {
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, 3685, message);
            }
        }));

    }

    @Override
    public void login(Activity activity, GoatIDispatcherSuccess<JsonObject> loginCallback) {
        enableDoing(activity, () -> {
            String appId = MetaData.getInstance(activity).getValue("com.facebook.sdk.ApplicationId");
            // Without an ApplicationId the user sees a toast, and loginCallback is never called.
            if (TextUtils.isEmpty(appId)) {
                Toaster.show(activity, "Facebook Id is not set");
                return;
            }
            FacebookSignIn.SignInCallback signInCallback;
            // Chooses the callback chain. With isWamGb, the business token and business id are
            // fetched and stored in WamStorage before success is reported; otherwise success is
            // reported right after sign-in.
            if (MetaData.getInstance(activity).isWamGb()) {
                signInCallback = new FacebookSignIn.SignInCallback() {
                    @Override
                    public void onSuccess(String openId, JsonObject userInfo) {
                        // success callback
                        JsonObject result = new JsonObject();
                        // result is built before the business requests, so it carries only openId
                        // and the sign-in user info as a string, never the business token or id.
                        result.addProperty("openId", openId);
                        result.addProperty("openUserInfo", userInfo.toString());

                        GoatFacebook.requestBusinessToken(activity, openId, userInfo, new FacebookSignIn.SignInCallback() {
                            @Override
                            public void onSuccess(String openId, JsonObject userInfo) {
                                // success callback
                                if (userInfo.has("businessToken")) {
                                    // The token is stored only when the response has
                                    // businessToken; the business id request runs either way.
                                    String businessToken = userInfo.get("businessToken").getAsString();
                                    WamStorage.setFacebookBusinessToken(activity, businessToken);
                                }
                                GoatFacebook.requestBusinessId(activity, new FacebookSignIn.FetchAppsCallback() {
                                    @Override
                                    public void onSuccess(String businessId) {
                                        // Success is reported only after the business id is
                                        // stored; if the business id request fails, only a toast
                                        // is shown and loginCallback is not called.
                                        WamStorage.setFacebookBusinessId(activity, businessId);
                                        loginCallback.onSuccess("login success", result);
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        // failure callback
                                        Toaster.show(activity, message);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String message) {
                                // failure callback
                                loginCallback.onSuccess("login success", result);
                            }
                        });
                    }

                    // loginCallback takes only success, so a sign-in failure just shows a toast.
                    @Override
                    public void onFailure(String message) {
                        // failure callback
                        Toaster.show(activity, message);
                    }
                };
            } else {
                signInCallback = new FacebookSignIn.SignInCallback() {
                    @Override
                    public void onSuccess(String openId, JsonObject userInfo) {
                        // success callback
                        JsonObject result = new JsonObject();
                        result.addProperty("openId", openId);
                        result.addProperty("openUserInfo", userInfo.toString());
                        loginCallback.onSuccess("login success", result);
                    }

                    @Override
                    public void onFailure(String message) {
                        // failure callback
                        Toaster.show(activity, message);
                    }
                };
            }
            GoatFacebook.login(activity, appId, signInCallback);
        });

    }

    @Override
    public void trackEvent(Context context, String eventName) {
        trackEvent(context, eventName, new HashMap<>(0));
    }

    @Override
    public void trackEvent(Context context, String name, HashMap<String, Object> map) {
        enableDoing(context, () -> {
            // Checkout and pay-screen events share one Facebook event, and so do the two
            // registration names; for example, trackRegisterEvent's complete_registration arrives
            // as fb_mobile_complete_registration. Any other name, such as revenue or
            // sdk_login_start, is sent unchanged. Only a name reaches GoatFacebook; the map
            // entries are not forwarded.
            switch (name) {
                case SDKEventName.INITIATED_CHECKOUT:
                case SDKEventName.OPEN_PAY_INTERFACE:
                    GoatFacebook.trackEvent(context,
                            "fb_mobile_initiated_checkout");
                    break;
                case SDKEventName.COMPLETE_TUTORIAL:
                    GoatFacebook.trackEvent(context,
                            "fb_mobile_tutorial_completion");
                    break;
                case SDKEventName.DEPRECATED_VISITOR_REG:
                case SDKEventName.COMPLETE_REGISTRATION:
                    GoatFacebook.trackEvent(context,
                            "fb_mobile_complete_registration");
                    break;
                default:
                    GoatFacebook.trackEvent(context, name);
                    break;
            }
        });
    }

    @Override
    public void trackRevenueEvent(Context context, String name, GoatPay goatPay) {
        enableDoing(context, () -> {
            // Only amount and currency are forwarded, so every revenue call reaches Facebook the
            // same way whatever the name.
            GoatFacebook.trackRevenueEvent(context,
                    goatPay.getAmount(),
                    goatPay.getCurrency());

        });
    }

    @Override
    String clazzName() {
        // Class name that PluginBase.enable checks through Clazz.isDependency.
        return "com.velsavik.sdk.facebook.GoatFacebook";
    }

    @Override
    public boolean enable(Context context) {
        return super.enable(context);
    }
}

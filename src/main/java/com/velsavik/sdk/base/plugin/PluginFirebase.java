/*
 * Wires Firebase into the SDK's plugin layer as a lazily created singleton. Every hook wraps its
 * work in an EnableDoing callback handed to the base class's enableDoing, and forwards to
 * GoatFirebase, GoogleSignIn or TrackEvent. Three methods upload the device's Firebase token with
 * the logged-in role's server and role ids. They share a file cache of boolean flags keyed on user
 * and token, so an upload that has already succeeded can be skipped later. A flag is written only
 * on a successful response, so failed uploads are retried on the next call.
 */
package com.velsavik.sdk.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velsavik.sdk.Logger;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.event.SDKEventBody;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.firebase.GoatFirebase;
import com.velsavik.sdk.firebase.analytics.TrackEvent;
import com.velsavik.sdk.firebase.authentication.GoogleSignIn;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.UploadFirebaseToken;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class PluginFirebase extends PluginBase {

    /**
     * Single shared instance, created on first getInstance call.
     */
    private static PluginFirebase INSTANCE;

    private PluginFirebase(Context context) {
        super(context);
    }

    /**
     * Builds the instance with the application context from LifecycleCallback.CREATE, so that
     * callback must already hold a context before the first call.
     */
    public static PluginFirebase getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginFirebase.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginFirebase(LifecycleCallback.CREATE.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Supplies the fully qualified GoatFirebase class name from PluginName.
     */
    @Override
    String clazzName() {
        return PluginName.FIREBASE;
    }

    /**
     * Only the side effects of firebaseToken() matter here; the returned token is discarded.
     */
    @Override
    public void preLoad(Application application) {
        enableDoing(application.getApplicationContext(), new EnableDoing() {
            @Override
            public void doing() {
                GoatFirebase.firebaseToken();
            }
        });
    }

    @Override
    public void initApplication(Application application) {
        enableDoing(application.getApplicationContext(), new EnableDoing() {
            @Override
            public void doing() {
                Logger.integration("PluginFirebase","initApplication");
                GoatFirebase.init(application.getApplicationContext());
            }
        });
    }

    /**
     * Passes every activity result through without filtering on requestCode.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        enableDoing(activity, new EnableDoing() {
            @Override
            public void doing() {
                GoatFirebase.onActivityResult(requestCode, resultCode, intent);
            }
        });
    }

    /**
     * Runs Google sign-in using the web client id from metadata. Only success reaches
     * iDispatcherCallback.
     */
    @Override
    public void login(final Activity activity, final GoatIDispatcherSuccess<JsonObject> iDispatcherCallback) {
        enableDoing(activity, new EnableDoing() {
            @Override
            public void doing() {
                GoogleSignIn.SignInCallback callback = new GoogleSignIn.SignInCallback() {
                    @Override
                    public void onSuccess(String openId, JsonObject openUserInfo) {
                        // openUserInfo is stored as its JSON text under a string property, not as
                        // a nested object, so receivers must parse it again.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("openId", openId);
                        jsonObject.addProperty("openUserInfo", openUserInfo.toString());
                        iDispatcherCallback.onSuccess("login success", jsonObject);
                    }

                    // A failed sign-in only shows the message as a toast; iDispatcherCallback is
                    // not called.
                    @Override
                    public void onFailure(String message) {
                        Toaster.show(activity, message);
                    }
                };
                String webClientId = MetaData.getInstance(activity).getValue("FIREBASE_CLIENT_ID");
                GoatFirebase.login(activity, webClientId, callback);
            }
        });
    }

    /**
     * Uploads the Firebase token after a request to url for userId. The cache is consulted only
     * when url contains the token-refresh path; any other url uploads every time.
     */
    @Override
    public void relationThirdId(Context context, String url, final String userId) {
        this.enableDoing(context, new EnableDoing() {
            @Override
            public void doing() {
                String firebaseToken = GoatFirebase.firebaseToken();
                // With no token yet there is nothing to upload, and nothing is reported.
                if (TextUtils.isEmpty(firebaseToken)) {
                    return;
                }
                // For userId "42" and token "abc" the key is "firebase-42-abc". A new token gives
                // a new key, so the upload happens again.
                final String uploadFirebaseTokenKey = String.format("firebase-%s-%s", userId, firebaseToken);
                // On token refresh, skip the upload if this token was already sent for the user
                if (url.contains("/api/v1/tokenRefresh")) {
                    if (Cache.getInstance().getFileCache(context).readBoolean(uploadFirebaseTokenKey, false)) {
                        return;
                    }
                }
                Log.e("GoatSDK", "Upload firebase token");
                GoatRole goatRole = AuthManager.currentLoginRole();
                // Only success is handled, so a failed upload leaves the flag unset and the next
                // refresh tries again.
                GoatIDispatcherSuccess<None> callback = new GoatIDispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String msg, None data) {
                        Cache.getInstance().getFileCache(context).writeBoolean(uploadFirebaseTokenKey, true);
                    }
                };
                UploadFirebaseToken uploadFirebaseToken = new UploadFirebaseToken(userId, goatRole.getGoatServerId(), goatRole.getGoatRoleId(), firebaseToken);
                GoatHttpApi.uploadFirebaseToken(context, uploadFirebaseToken, callback, new TypeToken<Resp<None>>() {
                });
            }
        });
    }

    /**
     * Uploads the token on request and reports the outcome to dispatcher. Unlike relationThirdId,
     * it never checks the cache first.
     */
    public void uploadToken(final Context context, final String userId, final GoatIDispatcher<None> dispatcher) {
        this.enableDoing(context, new EnableDoing() {
            @Override
            public void doing() {
                String firebaseToken = GoatFirebase.firebaseToken();
                if (TextUtils.isEmpty(firebaseToken)) {
                    // An empty token is reported as failure code -1, and no request is sent.
                    GoatIDispatcherManager.getInstance().onFailure(dispatcher, -1, "firebase token is empty");
                    return;
                }
                // Same key format as relationThirdId, so a success here lets a later token refresh
                // skip its upload.
                final String uploadFirebaseTokenKey = String.format("firebase-%s-%s", userId, firebaseToken);
                Log.e("GoatSDK", "Upload firebase token");

                GoatRole goatRole = AuthManager.currentLoginRole();
                GoatIDispatcherCallback<None> callback = new GoatIDispatcherCallback<None>() {
                    @Override
                    public void onSuccess(String msg, None data) {
                        Cache.getInstance().getFileCache(context).writeBoolean(uploadFirebaseTokenKey, true);
                        GoatIDispatcherManager.getInstance().onSuccess(dispatcher, "success", null);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server's failure code is replaced by -1; only the message is passed
                        // on.
                        GoatIDispatcherManager.getInstance().onFailure(dispatcher, -1, msg);
                    }

                    @Override
                    public void onError(Exception exception) {
                        GoatIDispatcherManager.getInstance().onError(dispatcher, exception);
                    }
                };
                UploadFirebaseToken uploadFirebaseToken = new UploadFirebaseToken(userId, goatRole.getGoatServerId(), goatRole.getGoatRoleId(), firebaseToken);
                GoatHttpApi.uploadFirebaseToken(context, uploadFirebaseToken, callback, new TypeToken<Resp<None>>() {
                });
            }
        });
    }

    /**
     * Uploads the token once per user, server, role and token combination. It does nothing unless
     * a role with server and role ids and a user id are all present.
     */
    public void relationRole(final Activity activity) {
        this.enableDoing(activity, new EnableDoing() {
            @Override
            public void doing() {
                GoatRole goatRole = AuthManager.currentLoginRole();
                GoatUser goatUser = AuthManager.currentLoginUser(activity);
                if (TextUtils.isEmpty(goatRole.getGoatServerId()) || TextUtils.isEmpty(goatRole.getGoatRoleId()) || TextUtils.isEmpty(goatUser.getUserId())) {
                    return;
                }
                final String firebaseToken = GoatFirebase.firebaseToken();
                if (TextUtils.isEmpty(firebaseToken)) {
                    return;
                }
                // The key includes server and role ids: user "42" on server "s1", role "r7", token
                // "abc" gives "firebase-42-s1-r7-abc". Switching role therefore triggers a fresh
                // upload.
                final String uploadFirebaseTokenKey = String.format("firebase-%s-%s-%s-%s", goatUser.getUserId(), goatRole.getGoatServerId(), goatRole.getGoatRoleId(), firebaseToken);
                if (Cache.getInstance().getFileCache(activity).readBoolean(uploadFirebaseTokenKey, false)) {
                    return;
                }
                GoatIDispatcherSuccess<None> callback = new GoatIDispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String msg, None data) {
                        Cache.getInstance().getFileCache(activity).writeBoolean(uploadFirebaseTokenKey, true);
                    }
                };
                UploadFirebaseToken goatToken = new UploadFirebaseToken(goatUser.getUserId(), goatRole.getGoatServerId(), goatRole.getGoatRoleId(), firebaseToken);
                GoatHttpApi.uploadFirebaseToken(activity, goatToken, callback, new TypeToken<Resp<None>>() {
                });
            }
        });
    }

    /**
     * Delegates to the three-argument form with an empty map.
     */
    @Override
    public void trackEvent(Context context, String event) {
        this.trackEvent(context, event, new HashMap<String, Object>(0));
    }

    @Override
    public void trackEvent(final Context context, final String event, final HashMap<String, Object> values) {
        this.enableDoing(context, new EnableDoing() {
            @Override
            public void doing() {
                GoatFirebase.trackEvent(context, event, values);
            }
        });
    }

    /**
     * Sends only the payment's amount and currency along with the event name.
     */
    @Override
    public void trackRevenueEvent(final Context context, final String event, final GoatPay result) {
        this.enableDoing(context, new EnableDoing() {
            @Override
            public void doing() {
                GoatFirebase.trackRevenueEvent(context, event, result.getAmount(), result.getCurrency());
            }
        });
    }

    /**
     * Replaces TrackEvent's event map only when the body carries a non-empty firebase map.
     * Otherwise the existing map is kept.
     */
    @Override
    public void initActivity(final Activity activity, final SDKEventBody sdkEventBody) {
        this.enableDoing(activity, new EnableDoing() {
            @Override
            public void doing() {
                if (sdkEventBody != null && sdkEventBody.firebase != null && sdkEventBody.firebase.size() > 0) {
                    TrackEvent.getInstance().setEventsMap(sdkEventBody.firebase);
                }
            }
        });
    }

    @Override
    public boolean enable(Context context) {
        return super.enable(context);
    }
}

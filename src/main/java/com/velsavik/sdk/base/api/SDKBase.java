package com.velsavik.sdk.base.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.Logger;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.event.SDKEventName;
import com.velsavik.sdk.base.event.SDKTrackManager;
import com.velsavik.sdk.base.log.InstallLog;
import com.velsavik.sdk.base.plugin.PluginAdjust;
import com.velsavik.sdk.base.plugin.PluginFacebook;
import com.velsavik.sdk.base.plugin.PluginFirebase;
import com.velsavik.sdk.base.plugin.PluginManager;
import com.velsavik.sdk.base.utils.SdkSwitch;
import com.velsavik.sdk.bean.GoatEventParams;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.GooglePurchase;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIAuthDispatcherSuccess;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.common.utils.ClickLocker;
import com.velsavik.sdk.common.utils.Device;
import com.velsavik.sdk.common.utils.GsonUtils;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.event.LogManager;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.BindWithAccount;
import com.velsavik.sdk.http.request.ChangePassword;
import com.velsavik.sdk.http.request.ForgotPassword;
import com.velsavik.sdk.http.request.GetAnnouncementDetail;
import com.velsavik.sdk.http.request.GetAnnouncementList;
import com.velsavik.sdk.http.request.OnlyBindThird;
import com.velsavik.sdk.http.request.SendGuardCode;
import com.velsavik.sdk.http.request.SetCloudCustomData;
import com.velsavik.sdk.http.request.SignInWithAccount;
import com.velsavik.sdk.http.request.SignInWithThird;
import com.velsavik.sdk.http.request.UploadRoleInfo;
import com.velsavik.sdk.http.request.WamLoginByThird;
import com.velsavik.sdk.share.SharePicture;
import com.velsavik.sdk.storage.ConfigStorage;
import com.velsavik.sdk.storage.LanguageStorage;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ucenter.UserCenterApi;
import com.velsavik.sdk.ucenter.widget.GoatPrivacyPolicyDialog;
import com.velsavik.sdk.ui.core.MembershipApi;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.velsavik.sdk.ui.core.UiUpdatedCallback;
import com.velsavik.sdk.webview.WebViewDialogManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * The type Sdk base.
 */
public class SDKBase extends QuickLogin implements SDKApi, UserCenterApi {

    /**
     * The Click locker.
     */
    protected final ClickLocker locker = new ClickLocker(800L);

    /**
     * Init sdk.
     * Client call
     *
     * @param application the Application
     * @param activity    the activity
     */
    @Override
    public void initSDK(@NonNull Application application, @NonNull Activity activity) {
        // Upload SDK GA Tracking
        Logger.version("com.velsavik.sdk.core", "1.0.14.4");
        Logger.version("com.velsavik.sdk.base", "1.0.14.5");

        Logger.integration("GoatSDK", "initSDK");
        // if version is empty, throw IllegalArgumentException
        if (getSdkVersion().equals("")) {
            // getSdkVersion returns an empty string in this class, so initSDK always throws here
            // unless a subclass overrides it with a non-empty version. The check runs before the
            // lifecycle callbacks are registered and before any init step below.
            throw new IllegalArgumentException("SDK version is not set");
        }

        // Manage activity callbacks
        final LifecycleCallback lifecycleCallback = LifecycleCallback.CREATE;
        // The application context is set before the callbacks are registered. It is refreshed on
        // each created, started and resumed activity, so the login success callback below can fall
        // back to it.
        lifecycleCallback.setApplicationContext(application.getApplicationContext());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                lifecycleCallback.onActivityCreated(activity, savedInstanceState);
                lifecycleCallback.setApplicationContext(activity.getApplicationContext());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                lifecycleCallback.onActivityStarted(activity);
                lifecycleCallback.setApplicationContext(activity.getApplicationContext());
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                lifecycleCallback.onActivityResumed(activity);
                lifecycleCallback.setApplicationContext(activity.getApplicationContext());
                // Adjust and LogManager resume after the shared lifecycle callback has been
                // updated. Adjust pauses in onActivityPaused, and LogManager stops in
                // onActivityStopped.
                PluginAdjust.getInstance().onResume(activity);
                LogManager.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                PluginAdjust.getInstance().onPause(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                lifecycleCallback.onActivityStopped(activity);
                LogManager.getInstance().onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                lifecycleCallback.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                lifecycleCallback.onActivityDestroyed(activity);
            }
        });

        // 0. init
        Device.init(application.getApplicationContext(), getSdkVersion());
        // Device and the HTTP client are set up before the install log upload and the config step
        // below start.
        GoatHttpApi.init(application.getApplicationContext());

        // init install log
        LogManager.getInstance().uploadInstalls(activity, new InstallLog(application.getApplicationContext()));

        // 1. get config
        ConfigStorage.initCfg(activity);
        // 2. init offline cache database
        UserCenter.getLocalDatabase(application.getApplicationContext());
        // 3. init sdk switch
        SdkSwitch.getInstance().setApplication(application);

        // Plugins are initialized only for builds that are not WamGb. SdkSwitch receives the
        // application first, and the preload below runs for every build.
        if (!MetaData.getInstance(activity).isWamGb()) {
            // init plugins
            SdkSwitch.getInstance().initPlugins(activity);
        }

        // 4. pre-load plugins
        PluginManager.getInstance().preLoad(application);

        // 5. set auth login success callback
        AuthManager.setLoginSuccessDispatcher(new GoatIAuthDispatcherSuccess<GoatUser>() {
            @Override
            public void onSuccess(String msg, String requestUrl, GoatUser data) {
                Log.e("TAG", "onSuccess: " + msg + " _ " + data);
                // persisted relation Third ID
                if (activity != null) {
                    // Links the third-party id to the user id. The activity passed to initSDK is
                    // preferred, and the context kept by the lifecycle callbacks is used
                    // otherwise.
                    PluginManager.getInstance().relationThirdId(activity.getApplicationContext(), requestUrl, data.getUserId());
                } else if (lifecycleCallback.getApplicationContext() != null) {
                    PluginManager.getInstance().relationThirdId(lifecycleCallback.getApplicationContext(), requestUrl, data.getUserId());
                }
            }

            // Only the overload that receives the request URL records a relation.
            @Override
            public void onSuccess(String msg, GoatUser data) {
            }
        });
    }

    /**
     * the activity on activity result
     * Client call
     *
     * @param activity    the activity
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Plugins On ActivityResult
        PluginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        // WebViewDialog On ActivityResult
        WebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Is use efun sdk boolean.
     * Client call
     *
     * @param act the act
     * @return the boolean
     */
    public boolean isUseEfunSDK(Context act) {
        return SdkSwitch.getInstance().isUseEfunSDK(act);
    }

    /**
     * Upload HB Logs
     * Client call
     *
     * @param activity the activity
     */
    public void uploadHbLogs(Activity activity) {
        LogManager.getInstance().loginStartUploadHbLogs(activity);
    }

    /**
     * Gets sdk version.
     *
     * @return the sdk version
     */
    @Override
    public String getSdkVersion() {
        return "";
    }

    /**
     * Login.
     * Client call
     *
     * @param act                  the activity
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void signIn(
            @NonNull Activity act,
            @NonNull GoatIDispatcher<GoatUser> iDispatcherCallback
    ) {
        // Every action keys the shared locker by its own name. When allowClick refuses, the method
        // returns silently and the dispatcher gets no success, failure or error call.
        if (!locker.allowClick("signIn")) {
            return;
        }

        // Login start
        SDKTrackManager.getInstance().trackEvent(act, SDKEventName.LOGIN_START);

        // if access token is exist, use access token to login
        if (AuthManager.accessTokenIsExist(act)) {
            // A stored access token is tried first. On success the caller is answered directly.
            // Failure and error both pass the same dispatcher on to another login path instead of
            // reporting the error to it.
            GoatIDispatcherCallback<GoatUser> accessTokenCallback = new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String code, GoatUser data) {
                    // The register event is tracked before the caller hears of success, and the
                    // login success event after it.
                    if (data.isCreate()) {
                        // New user relation to logServer
                        SDKTrackManager.getInstance().trackRegisterEvent(act);
                    }
                    GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, code, data);
                    // Login success
                    SDKTrackManager.getInstance().trackEvent(act, SDKEventName.LOGIN_SUCCESS);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Login failure
                    SDKTrackManager.getInstance().trackEvent(act, SDKEventName.LOGIN_FAILURE);
                    // Only WamGb builds show the change-login UI when token login fails. Every
                    // other build falls back to defaultLogin.
                    if (MetaData.getInstance(act).isWamGb()) {
                        // 登录失败，弹出指定选项弹窗
                        MembershipManager.registerMembershipCallbacks(new MembershipApi() {
                            @Override
                            public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                                SDKBase.this.onActivityResult(activity, requestCode, resultCode, data);
                            }

                            @Override
                            public boolean isUseEfunSDK(Context context) {
                                return SDKBase.this.isUseEfunSDK(context);
                            }

                            @Override
                            public void signIn(FragmentActivity activity, GoatIDispatcher<GoatUser> dispatcher) {
                                SDKBase.this.signIn(activity, dispatcher);
                            }

                            @Override
                            public void signInWithGoatID(FragmentActivity activity, GoatIDispatcher<GoatUser> dispatcher) {
                                SDKBase.this.signInWithGoatID(activity, dispatcher);
                            }

                            @Override
                            public void signInWithThird(FragmentActivity activity, String type, UiUpdatedCallback callback) {
                                SDKBase.this.signInWithThird(activity, type, (GoatIDispatcherSuccess<GoatUser>) callback::update);
                            }

                            @Override
                            public void bindWithThird(FragmentActivity activity, String type, UiUpdatedCallback callback) {
                                SDKBase.this.bindWithThird(activity, type, (GoatIDispatcherSuccess<GoatUser>) callback::update);
                            }

                            @Override
                            public void startProfile(FragmentActivity activity, GoatIDispatcher<GoatUser> dispatcher, GoatIDispatcher<None> resultDispatcher) {
                                SDKBase.this.startProfile(activity, AuthManager.currentLoginRole(), dispatcher, null, resultDispatcher);
                            }
                        });
                        MembershipManager.launchChangeLoginUi(act, iDispatcherCallback);
                    } else {
                        defaultLogin(act, iDispatcherCallback);
                    }
                }

                @Override
                public void onError(Exception error) {
                    SDKTrackManager.getInstance().trackEvent(act, SDKEventName.LOGIN_ERROR);
                    // Unlike onFailure, an error always falls back to defaultLogin, on WamGb
                    // builds too.
                    defaultLogin(act, iDispatcherCallback);
                }
            };

            GoatHttpApi.signInWithAccessToken(
                    act,
                    new GoatIDispatcherWithLoading<>(act, accessTokenCallback),
                    new TypeToken<Resp<GoatUser>>() {
                    }
            );
        } else {
            // Without a stored token, login goes straight to defaultLogin. The start event has
            // already been tracked above.
            defaultLogin(act, iDispatcherCallback);
        }
    }

    /**
     * Login with third.
     * Client call
     *
     * @param activity            the activity
     * @param type                the type
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void signInWithThird(
            @NonNull Activity activity,
            @NonNull String type,
            @NonNull GoatIDispatcher<GoatUser> iDispatcherCallback
    ) {
        // check type
        if (type.equals("facebook") || type.equals("google")) {
            // The locker is checked only for supported types. An unsupported type shows a toast on
            // every call without calling allowClick.
            if (!locker.allowClick("signInWithThird")) {
                return;
            }

            // third login success, request sitServer
            GoatIDispatcherSuccess<JsonObject> thirdCallback = new GoatIDispatcherSuccess<JsonObject>() {
                @Override
                public void onSuccess(String tag, JsonObject data) {
                    // The plugin result must carry openId and openUserInfo as strings. Only the
                    // success path is wired here, so iDispatcherCallback is reached only after a
                    // successful plugin login.
                    String openId = data.get("openId").getAsString();
                    String openUserInfo = data.get("openUserInfo").getAsString();
                    SignInWithThird dto = new SignInWithThird(type, openId, openUserInfo);
                    if (MetaData.getInstance(activity).isWamGb()) {
                        // WamGb builds add a payload naming the provider. "facebook" is sent as
                        // "fb", and "google" stays "google".
                        String json = type.equals("facebook")
                                ? GsonUtils.toJson(new WamLoginByThird(openId, "fb"))
                                : GsonUtils.toJson(new WamLoginByThird(openId, "google"));
                        dto.payload = json;
                    }
                    GoatHttpApi.signInWithThird(
                            activity,
                            dto,
                            new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                            new TypeToken<Resp<GoatUser>>() {
                            }
                    );
                }
            };

            // type is already known to be facebook or google, so anything that is not facebook
            // goes to PluginFirebase.
            if ("facebook".equals(type)) {
                // login facebook
                PluginFacebook.getInstance().login(activity, thirdCallback);
            } else {
                // login google
                PluginFirebase.getInstance().login(activity, thirdCallback);
            }

        } else {
            Toaster.show(activity, type + " Login is not support yet");
        }
    }

    /**
     * Login with velsavik id.
     * Client call
     *
     * @param activity         the activity
     * @param goatIDispatcher the goat i dispatcher
     */
    @Override
    public void signInWithGoatID(
            @NonNull Activity activity,
            @NonNull GoatIDispatcher<GoatUser> goatIDispatcher
    ) {
        if (!locker.allowClick("signInWithGoatID")) {
            return;
        }

        // UserCenterApi
        UserCenter.launchLoginUserCenterUI(activity, goatIDispatcher);
    }

    /**
     * Sign in with account.
     * Client call
     *
     * @param activity            the activity
     * @param username            the username
     * @param password            the password
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void signInWithAccount(
            @NonNull Activity activity,
            @NonNull String username,
            @NonNull String password,
            @NonNull GoatIDispatcher<GoatUser> iDispatcherCallback
    ) {
        // Inputs are checked before the locker, so an empty field gets a toast and never calls
        // allowClick.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toaster.show(activity, "username or password is empty");
            return;
        }

        if (!locker.allowClick("signInWithAccount")) {
            return;
        }

        GoatHttpApi.loginByUsernameAndPwd(
                activity,
                new SignInWithAccount(username, password),
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<GoatUser>>() {
                }
        );
    }

    /**
     * Logout.
     * Client call
     *
     * @param activity the activity
     */
    @Override
    public void logout(
            @NonNull Activity activity,
            @NonNull GoatIDispatcher<None> iDispatcherCallback
    ) {
        if (!locker.allowClick("logout")) {
            return;
        }

        GoatHttpApi.logout(
                activity,
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<None>>() {
                }
        );
    }

    /**
     * bind third.
     * Client call
     *
     * @param activity            the activity
     * @param type                the type
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void bindWithThird(
            @NonNull Activity activity,
            @NonNull String type,
            @NonNull GoatIDispatcher<GoatUser> iDispatcherCallback
    ) {
        // check type
        if (type.equals("facebook") || type.equals("google")) {
            if (!locker.allowClick("bindWithThird")) {
                return;
            }

            // third login success, request sitServer
            GoatIDispatcherSuccess<JsonObject> thirdCallback = new GoatIDispatcherSuccess<JsonObject>() {
                @Override
                public void onSuccess(String tag, JsonObject data) {
                    String openId = data.get("openId").getAsString();
                    String openUserInfo = data.get("openUserInfo").getAsString();
                    // Binding sends the same open id fields as sign-in but never adds the WamGb
                    // payload.
                    GoatHttpApi.onlyBindThird(
                            activity,
                            new OnlyBindThird(type, openId, openUserInfo),
                            new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                            new TypeToken<Resp<GoatUser>>() {
                            }
                    );
                }
            };

            if ("facebook".equals(type)) {
                // login facebook
                PluginFacebook.getInstance().login(activity, thirdCallback);
            } else {
                // login google
                PluginFirebase.getInstance().login(activity, thirdCallback);
            }

        } else {
            Toaster.show(activity, type + " Binding is not support yet");
        }
    }

    /**
     * Bind with velsavik id.
     * Client call
     *
     * @param activity            the activity
     * @param username            the username
     * @param password            the password
     * @param emailCode           emailCode
     * @param iDispatcherCallback iDispatcherCallback
     */
    @Override
    public void bindWithAccount(
            @NonNull Activity activity,
            @NonNull String username,
            @NonNull String password,
            @NonNull String emailCode,
            @NonNull GoatIDispatcher<GoatUser> iDispatcherCallback
    ) {
        // All three fields are required. The toast refers to the email code as the captcha.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(emailCode)) {
            Toaster.show(activity, "username or password or captcha is empty");
            return;
        }

        if (!locker.allowClick("bindWithAccount")) {
            return;
        }

        GoatHttpApi.bindWithUsernameAndPwd(
                activity,
                new BindWithAccount(username, password, emailCode),
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<GoatUser>>() {
                }
        );
    }

    /**
     * Send Email guard code.
     * Client call
     *
     * @param activity            the activity
     * @param email               email
     * @param iDispatcherCallback iDispatcherCallback
     */
    @Override
    public void sendGuardCode(
            @NonNull Activity activity,
            @NonNull String email,
            @NonNull GoatIDispatcher<None> iDispatcherCallback
    ) {
        if (TextUtils.isEmpty(email)) {
            Toaster.show(activity, "Email is empty");
            return;
        }

        if (!locker.allowClick("sendGuardCode")) {
            return;
        }

        // The purpose is fixed to "bind_email" for every call.
        GoatHttpApi.sendCaptchaToEmail(
                activity,
                new SendGuardCode(email, "bind_email"),
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<None>>() {
                }
        );
    }

    /**
     * Pre register.
     * Client call
     *
     * @param activity            the activity
     * @param goatRole            the game info for server
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void preRegister(
            @NonNull Activity activity,
            @NonNull GoatRole goatRole,
            @NonNull GoatIDispatcher<JsonObject> iDispatcherCallback
    ) {
    }

    /**
     * Forgot password.
     * Client call
     *
     * @param activity            the activity
     * @param username            the username
     * @param code                the e-mail code
     * @param newPassword         the new password
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void forgotPassword(
            @NonNull Activity activity,
            @NonNull String username,
            @NonNull String code,
            @NonNull String newPassword,
            @NonNull GoatIDispatcher<None> iDispatcherCallback
    ) {
        // All three fields are checked before the locker, so an empty field only shows a toast.
        if (TextUtils.isEmpty(username)
                || TextUtils.isEmpty(code)
                || TextUtils.isEmpty(newPassword)
        ) {
            Toaster.show(activity, "username or password or captcha is empty");
            return;
        }
        if (!locker.allowClick("forgotPassword")) {
            return;
        }

        GoatHttpApi.forgotPassword(
                activity,
                new ForgotPassword(username, code, newPassword),
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<None>>() {
                }
        );
    }

    /**
     * Change password.
     * Client call
     *
     * @param activity            the activity
     * @param password            the password
     * @param newPassword         the new password
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void changePassword(
            @NonNull Activity activity,
            @NonNull String password,
            @NonNull String newPassword,
            @NonNull GoatIDispatcher<None> iDispatcherCallback
    ) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(newPassword)) {
            Toaster.show(activity, "password or newPassword is empty");
            return;
        }
        // Equal old and new passwords report success at once with a new None. This happens before
        // the locker and without a server request.
        if (password.equals(newPassword)) {
            GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, "Successfully", new None());
            return;
        }

        if (!locker.allowClick("changePassword")) {
            return;
        }

        GoatHttpApi.changePassword(
                activity,
                new ChangePassword(password, newPassword),
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<None>>() {
                }
        );
    }

    /**
     * Gets un read status.
     * Client call
     *
     * @param activity            the activity
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void getCsUnReadStatus(
            @NonNull Activity activity,
            @NonNull GoatIDispatcher<JsonObject> iDispatcherCallback
    ) {
        if (!locker.allowClick("getCsUnReadStatus")) {
            return;
        }

        GoatHttpApi.getUnReadStatus(
                activity,
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<JsonObject>>() {
                }
        );
    }

    /**
     * Purchase.
     * Client call
     *
     * @param activity the activity
     * @param pay      the pay info for server
     */
    @Override
    public void purchase(
            @NonNull Activity activity,
            @NonNull GoatPay pay,
            @NonNull GoatIDispatcher<JsonObject> iDispatcherCallback
    ) {
    }

    /**
     * Enter goat cs.
     * Client call
     *
     * @param activity the activity
     * @param role     the Role info
     */
    @Override
    public void startCustomService(
            @NonNull Activity activity,
            @NonNull GoatRole role
    ) {
        // The role is stored before any check, so it is kept even when a check below returns
        // early.
        AuthManager.persistedGoatRole(activity, role);
        // Config must be loaded by ConfigStorage.initCfg in initSDK and must carry a non-empty cs
        // url before either customer-service page can open.
        if (ConfigStorage.getCfg() == null) {
            Toaster.show(activity, "Sorry, please close the game and open it again");
            return;
        }
        if (TextUtils.isEmpty(ConfigStorage.getCfg().getCsUrl())) {
            Toaster.show(activity, "Sorry, Something is wrong, please close the game and open it again");
            return;
        }
        // check efun isUse
        if (SdkSwitch.getInstance().isUseEfunSDK(activity)) {
            if (!locker.allowClick("startCustomService")) {
                return;
            }

            WebViewDialogManager.getInstance().openEfunCs(activity);
            return;
        }

        if (AuthManager.currentLoginUser(activity) == null || !AuthManager.accessTokenIsExist(activity)) {
            Toaster.show(activity, "Sorry, please login again");
            return;
        }

        // Both branches use the same locker key, and each checks it only after its own checks
        // pass.
        if (!locker.allowClick("startCustomService")) {
            return;
        }

        WebViewDialogManager.getInstance().openCs(activity);
    }

    /**
     * Share.
     * Client call
     *
     * @param activity            the activity
     * @param platform            the platform
     * @param picture             the picture
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void share(
            @NonNull Activity activity,
            @NonNull String platform,
            @Nullable SharePicture picture,
            @Nullable GoatIDispatcher<None> iDispatcherCallback
    ) {
        if (!locker.allowClick("share")) {
            return;
        }

        PluginManager.getInstance().share(activity, platform, picture, iDispatcherCallback);
    }

    /**
     * Gets announcement.
     * Client call
     *
     * @param activity            the activity
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void getAnnouncement(
            @NonNull Activity activity,
            @NonNull GoatIDispatcher<JsonObject> iDispatcherCallback
    ) {
        if (!locker.allowClick("getAnnouncement")) {
            return;
        }

        GoatHttpApi.getAnnouncement(
                activity,
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<JsonObject>>() {
                }
        );
    }

    /**
     * Gets announcement.
     * Client call
     *
     * @param activity            the activity
     * @param currentPage         the current page
     * @param pageSize            the page size
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void getAnnouncementList(
            @NonNull Activity activity,
            @NonNull String serverId,
            int currentPage,
            int pageSize,
            @NonNull GoatIDispatcher<JsonObject> iDispatcherCallback
    ) {
        if (!locker.allowClick("getAnnouncementList")) {
            return;
        }

        // GetAnnouncementList takes pageSize before currentPage, the reverse of this method's
        // parameter order. Example: page 2 with size 20 becomes GetAnnouncementList(serverId, 20, 2).
        GoatHttpApi.getAnnouncementList(
                activity,
                new GetAnnouncementList(serverId, pageSize, currentPage),
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<JsonObject>>() {
                }
        );
    }

    /**
     * Gets announcement.
     * Client call
     *
     * @param activity            the activity
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void getAnnouncementDetail(
            @NonNull Activity activity,
            @NonNull String serverId,
            int id,
            @NonNull GoatIDispatcher<JsonObject> iDispatcherCallback
    ) {
        if (!locker.allowClick("getAnnouncementDetail")) {
            return;
        }

        // The announcement id is passed as the detail request's second field.
        GoatHttpApi.getAnnouncementDetail(
                activity,
                new GetAnnouncementDetail(serverId, id),
                new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback),
                new TypeToken<Resp<JsonObject>>() {
                }
        );
    }


    /**
     * Sets cloud custom data.
     * Client call
     *
     * @param activity            the activity
     * @param customData          the custom data
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void setCloudCustomData(
            @NonNull Activity activity,
            @NonNull String customData,
            @NonNull GoatIDispatcher<None> iDispatcherCallback
    ) {
        // no action when data is empty
        if (TextUtils.isEmpty(customData)) {
            // Empty data returns with no toast and no callback. Other methods show a toast on
            // empty input.
            return;
        }
        if (!locker.allowClick("setCloudCustomData")) {
            return;
        }

        // Unlike the other requests here, the caller's dispatcher is passed as is, not wrapped in
        // GoatIDispatcherWithLoading.
        GoatHttpApi.setCloudCustomData(
                activity,
                new SetCloudCustomData(customData),
                iDispatcherCallback,
                new TypeToken<Resp<None>>() {
                }
        );
    }


    /**
     * Set up multi-language
     * Client call
     *
     * @param activity the activity
     * @param language the language
     */
    @Override
    public void setLanguage(
            @NonNull Activity activity,
            @NonNull String language
    ) {
        // Only the presence of an underscore is checked. "en_US" is stored and "en" is rejected
        // with a toast; nothing else about the format is checked.
        if (TextUtils.isEmpty(language) || !language.contains("_")) {
            Toaster.show(activity, "Language format is invalid");
            return;
        }

        LanguageStorage.setGameLanguage(activity, language);
    }

    @Override
    public String getLanguage(
            @NonNull Activity activity
    ) {
        return LanguageStorage.getGameLanguage(activity);
    }


    /**
     * Start merchant store
     * Client call
     *
     * @param activity           the activity
     * @param iDispatcherSuccess the i dispatcher
     */
    public void startStore(Activity activity, String type, GoatIDispatcher<None> iDispatcherSuccess) {
    }

    /**
     * Track role.
     * Client call
     *
     * @param activity the activity
     * @param role     the role info for server
     */
    @Override
    public void trackRole(
            @NonNull Activity activity,
            @NonNull GoatRole role,
            @NonNull HashMap<String, String> map
    ) {
        // The role is stored locally before the upload starts. The upload result is only logged,
        // so the caller is not told whether it succeeded.
        AuthManager.persistedGoatRole(activity, role);

        GoatIDispatcherSuccess<None> successCallback = new GoatIDispatcherSuccess<None>() {
            @Override
            public void onSuccess(String tag, None data) {
                Log.i("VelsaVik", "Game Role success");
            }
        };

        UploadRoleInfo roleInfo = new UploadRoleInfo(
                role.getGoatServerId(),
                role.getGoatServerName(),
                role.getGoatRoleId(),
                role.getGoatRoleName()
        );

        GoatHttpApi.uploadRoleInfo(activity, roleInfo, successCallback, new TypeToken<Resp<None>>() {
        });

        // This runs right after the upload is started, without waiting for it to succeed.
        PluginFirebase.getInstance().relationRole(activity);
    }

    /**
     * Play event log.
     * Client call
     *
     * @param context the Context
     * @param name the type
     */
    @Override
    public void logEvent(@NonNull Context context, @NonNull String name) {
        // The one-argument form tracks the event with null params.
        this.logEvent(context, name, null);
    }

    /**
     * Log event.
     * Client call
     *
     * @param context the Context
     * @param name   the type
     * @param params the parameters
     */
    @Override
    public void logEvent(@NonNull Context context, @NonNull String name, @Nullable GoatEventParams params) {
        SDKTrackManager.getInstance().trackEvent(context, name, params);
    }

    @Override
    public void startProfile(
            @NonNull Activity act,
            @NonNull GoatRole role,
            @NonNull GoatIDispatcher<GoatUser> signInDispatcher,
            @NonNull GoatIDispatcher<GoatUser> bindGoatIdDispatcher,
            @NonNull GoatIDispatcher<None> logoutDispatcher
    ) {
        // Here the locker comes before persisting the role, so a throttled call does not store it.
        // startCustomService and trackRole store the role first.
        if (!locker.allowClick("startProfile")) {
            return;
        }

        AuthManager.persistedGoatRole(act, role);
        UserCenter.launchProfileUserCenterUI(act, signInDispatcher, bindGoatIdDispatcher, logoutDispatcher);
    }

    /**
     * 预留方法
     * 补发奖励
     *
     * @param activity the activity
     */
    public void reissueRewardsSilently(@NonNull Activity activity) {
    }

    /**
     * used for OOAP.
     * 根据商品id 列表获取商品详情
     *
     * @param activity           the activity
     * @param iDispatcherSuccess the i dispatcher
     */
    public void getOOAPShopList(@NonNull Activity activity, GoatIDispatcher<List<GooglePurchase>> iDispatcherSuccess) {
    }

    /**
     * used for OOAP.
     * 消耗或确认丢失订单商品
     *
     * @param activity           the activity
     * @param role               the role info for server
     * @param purchases          the lost order purchases to be consumed
     * @param iDispatcherSuccess the i dispatcher
     */
    public void doOOAPConsume(@NonNull Activity activity, @NonNull GoatRole role, List<GooglePurchase> purchases, GoatIDispatcher<List<GooglePurchase>> iDispatcherSuccess) {
    }

    @Override
    public void startPrivacyPolicy(Activity activity, GoatIDispatcher<String> iDispatcherCallback) {
        GoatPrivacyPolicyDialog dialog = new GoatPrivacyPolicyDialog(activity, iDispatcherCallback);
        dialog.show();
    }


    @Override
    public String getDeviceId(Context context) {
        return Device.get(Device.Info.DEVICE_ID);
    }


    @Override
    public String getAdvertisingId(Context context) {
        String adId = Device.get(Device.Info.ADVERTISING_ID);
        // Huawei builds fall back to another device id when no advertising id is available
        if ("huawei".equals(MetaData.getInstance(context).getValue("GOAT_PLATFORM").toLowerCase()) && TextUtils.isEmpty(adId)) {
            // Reached only when GOAT_PLATFORM equals "huawei" in any letter case and the
            // advertising id is null or empty.
            return Device.get(Device.Info.OAID);
        }
        return adId;
    }


    @Override
    public String getAndroidId(Context context) {
        return Device.get(Device.Info.ANDROID_ID);
    }

    /**
     * Gets the platform configured in the app metadata.
     *
     * @param context the context
     * @return the platform
     */
    @Override
    public String getPlatform(Context context) {
        // Returns the metadata value unchanged. getAdvertisingId lowercases it before comparing.
        return MetaData.getInstance(context).getValue("GOAT_PLATFORM");
    }


    /**
     * 添加测试设备id
     *
     * @param deviceIds the device ids
     */
    @Override
    @Deprecated
    public void addTestingDevices(List<String> deviceIds) {

    }

    /**
     * Upload firebase token
     *
     * @param activity            the activity
     * @param iDispatcherCallback the i dispatcher
     */
    @Override
    public void uploadCloudMessageToken(
            @NonNull Activity activity,
            @NonNull GoatIDispatcher<None> iDispatcherCallback
    ) {
        GoatUser user = AuthManager.currentLoginUser(activity);
        // Both a stored user and an access token are required. The check runs before the locker,
        // so a logged-out call always shows the toast.
        if (user == null || !AuthManager.accessTokenIsExist(activity)) {
            Toaster.show(activity, "Sorry, please login again");
            return;
        }

        if (!locker.allowClick("uploadCloudMessageToken")) {
            return;
        }

        // The token is uploaded under the stored user's id, using the application context.
        PluginManager.getInstance().uploadFirebaseToken(activity.getApplicationContext(), user.getUserId(), iDispatcherCallback);
    }

    public void membershipManager(@NonNull Activity activity, @NonNull GoatRole role, @NonNull GoatIDispatcher<GoatUser> signInDispatcher, @NonNull GoatIDispatcher<GoatUser> bindGoatIdDispatcher, @NonNull GoatIDispatcher<None> logoutDispatcher) {

    }
}

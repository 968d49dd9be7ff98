/*
 * Runs an automatic sign-in that picks its request from stored state and retries itself on
 * failure. defaultLogin builds one loading-aware callback and then chooses a request. When the
 * metadata flag isWamGb is off, it sends an empty body to the visitor sign-in. When the flag is
 * on, it reads the last login type from WamStorage and replays an account, "fb", "google" or
 * visitor sign-in with a JSON payload. Failures and errors re-enter defaultLogin until
 * curRetryTimes passes maxRetryTimes, so these two fields carry state across the recursive calls.
 */
package com.velsavik.sdk.base.api;

import android.app.Activity;
import android.text.TextUtils;

import com.velsavik.sdk.base.event.SDKEventName;
import com.velsavik.sdk.base.event.SDKTrackManager;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.GoatReqBody;
import com.velsavik.sdk.http.request.SignInWithAccount;
import com.velsavik.sdk.http.request.SignInWithThird;
import com.velsavik.sdk.http.request.WamLoginByThird;
import com.velsavik.sdk.http.request.WamLoginByUsernameAndPwd;
import com.velsavik.sdk.permission.GoatPermissions;
import com.velsavik.sdk.permission.OnPermission;
import com.velsavik.sdk.storage.WamStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclasses inherit defaultLogin and the retry fields; the class declares no abstract methods of
 * its own.
 */
public abstract class QuickLogin {
    /**
     * Counts failures across retries. It is reset to 0 when a login succeeds or the retries run
     * out.
     */
    protected int curRetryTimes = 0;
    /**
     * Number of retries after the first attempt: with 3, failures 1 to 3 each start a new call and
     * the fourth is reported, so at most four requests go out. Sandbox mode overwrites it with 0,
     * and nothing here restores it.
     */
    protected int maxRetryTimes = 3;

    /**
     * Each call, including each retry, rebuilds the callback and rereads storage, so a retry picks
     * up any change to the stored login made in between.
     */
    public void defaultLogin(final Activity activity, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        if (MetaData.getInstance(activity).isSandbox()) {
            maxRetryTimes = 0;
        }
        GoatIDispatcherWithLoading<GoatUser> iDispatcherWithLoading = new GoatIDispatcherWithLoading<GoatUser>(activity,
                new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String json, GoatUser user) {
                        curRetryTimes = 0;
                        // isCreate marks a freshly created account, which is tracked as a
                        // registration in addition to the login-success event below.
                        if (user.isCreate()) {
                            SDKTrackManager.getInstance().trackRegisterEvent(activity);
                        }
                        GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, json, user);
                        SDKTrackManager.getInstance().trackEvent(activity, SDKEventName.LOGIN_SUCCESS);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        curRetryTimes++;
                        // The counter is incremented before the test, so with maxRetryTimes 0 the
                        // first failure gives 1 > 0 and is reported at once, with no retry.
                        if (curRetryTimes > maxRetryTimes) {
                            curRetryTimes = 0;
                            SDKTrackManager.getInstance().trackEvent(activity, SDKEventName.LOGIN_FAILURE);
                            GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, code, msg);
                        } else {
                            // Retries by recursion on the same instance; the counter is not reset
                            // here, which is what lets it reach the limit.
                            defaultLogin(activity, iDispatcherCallback);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        curRetryTimes++;
                        if (curRetryTimes > maxRetryTimes) {
                            curRetryTimes = 0;
                            SDKTrackManager.getInstance().trackEvent(activity, SDKEventName.LOGIN_ERROR);
                            GoatIDispatcherManager.getInstance().onError(iDispatcherCallback, e);
                        } else {
                            defaultLogin(activity, iDispatcherCallback);
                        }
                    }
                });
        if (MetaData.getInstance(activity).isWamGb()) {
            final String lastLoginType = WamStorage.getLastLoginType(activity);
            Gson gson = new Gson();
            // The stored name and password fill both the outer SignInWithAccount and the
            // WamLoginByUsernameAndPwd that is serialized into its payload.
            if ("efun".equals(lastLoginType)) {
                WamLoginByUsernameAndPwd loginByUsernameAndPwd = new WamLoginByUsernameAndPwd(WamStorage.getLoginName(activity), WamStorage.getLoginPassword(activity));
                SignInWithAccount signInWithAccount = new SignInWithAccount(WamStorage.getLoginName(activity), WamStorage.getLoginPassword(activity));
                signInWithAccount.payload = gson.toJson(loginByUsernameAndPwd);
                GoatHttpApi.loginByUsernameAndPwd(activity, signInWithAccount, iDispatcherWithLoading, new TypeToken<Resp<GoatUser>>() {
                });
            } else if ("fb".equals(lastLoginType)) {
                final WamLoginByThird wamLoginByThird = new WamLoginByThird(lastLoginType);
                // The stored type "fb" is sent to the server as "facebook". The id comes from the
                // WamLoginByThird built from the stored type, and that object is also serialized
                // as the payload.
                SignInWithThird signInWithThird = new SignInWithThird("facebook", wamLoginByThird.thirdId, "{}");
                signInWithThird.payload = gson.toJson(wamLoginByThird);
                GoatHttpApi.signInWithThird(activity, signInWithThird, iDispatcherWithLoading, new TypeToken<Resp<GoatUser>>() {
                });
            } else if ("google".equals(lastLoginType)) {
                final WamLoginByThird wamLoginByThird = new WamLoginByThird(lastLoginType);
                SignInWithThird signInWithThird = new SignInWithThird("google", wamLoginByThird.thirdId, "{}");
                signInWithThird.payload = gson.toJson(wamLoginByThird);
                GoatHttpApi.signInWithThird(activity, signInWithThird, iDispatcherWithLoading, new TypeToken<Resp<GoatUser>>() {
                });
            } else {
                final WamLoginByThird wamLoginByThird = new WamLoginByThird(lastLoginType);
                // Any other type, including a missing one, is handled as a visitor login; an empty
                // thirdId makes it request the storage-write permission first.
                if (TextUtils.isEmpty(wamLoginByThird.thirdId)) {
                    GoatPermissions.with(activity)
                            .constantRequest()
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    // A fresh WamLoginByThird is built after the grant instead of
                                    // reusing the one whose thirdId was empty; isAll is not
                                    // checked.
                                    WamLoginByThird thirdV2 = new WamLoginByThird(lastLoginType);
                                    GoatReqBody reqBody = new GoatReqBody();
                                    reqBody.payload = new Gson().toJson(thirdV2);
                                    GoatHttpApi.signInWithVisitorId(activity, reqBody, iDispatcherWithLoading, new TypeToken<Resp<GoatUser>>() {
                                    });
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    // A denial reports straight to the caller without touching
                                    // curRetryTimes, without a tracking event and without going
                                    // through the loading wrapper.
                                    GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, 121200, "Storage write limited");
                                }
                            });
                } else {
                    GoatReqBody reqBody = new GoatReqBody();
                    reqBody.payload = gson.toJson(wamLoginByThird);
                    GoatHttpApi.signInWithVisitorId(activity, reqBody, iDispatcherWithLoading, new TypeToken<Resp<GoatUser>>() {
                    });
                }
            }
        } else {
            // Outside isWamGb mode no stored state is read, and the request body carries no
            // payload.
            GoatHttpApi.signInWithVisitorId(activity, new GoatReqBody(), iDispatcherWithLoading, new TypeToken<Resp<GoatUser>>() {
            });
        }
    }

}

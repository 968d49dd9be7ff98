/*
 * Keeps the membership module's shared state in static fields and opens GoatMembershipActivity.
 * The launch methods store the game's callbacks before starting the activity, which reads and
 * replaces the logout callback while it lives. The activity hands its results to the API
 * registered through registerMembershipCallbacks. Each launch overwrites what an earlier one
 * stored.
 */
package com.velsavik.sdk.ui.core;

import android.app.Activity;
import android.content.Intent;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.plugin.PluginFirebase;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.GoatUserInfo;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.ui.GoatMembershipActivity;
import com.google.gson.reflect.TypeToken;

public class MembershipManager {
    private static GoatIDispatcher<GoatUser> changeLoginCallback;
    /**
     * GoatMembershipActivity reads this and swaps in its own wrapping callback while it runs, then
     * puts the game's one back in onDestroy.
     */
    private static GoatIDispatcher<None> logoutCallback;

    private static MembershipApi membershipApi;

    private static BindStatusChanged bindStatusChanged;

    /**
     * 注冊會員模塊由外部提供的功能性接口。
     */
    public static void registerMembershipCallbacks(MembershipApi api){
        membershipApi = api;
    }

    public static void launchMembershipUi(final Activity activity,GoatIDispatcher<GoatUser> changeLoginCallback, GoatIDispatcher<None> logoutCallback){
        MembershipManager.changeLoginCallback = changeLoginCallback;
        MembershipManager.logoutCallback = logoutCallback;

        if (isGoatType(activity)){ // 只有goatid绑定才去请求这个接口
            // When the cached user info is valid, the page opens at once. Otherwise the info is
            // fetched first, with a loading indicator, and the page opens only if the request
            // succeeds, so a failed request opens nothing.
            if (AuthManager.currentLoginUserInfo().valid()){
                PageUtils.startIntent(activity, GoatMembershipActivity.class);
            }else {
                GoatHttpApi.getUserInfo(activity, new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherSuccess<GoatUserInfo>() {
                    @Override
                    public void onSuccess(String requestId, GoatUserInfo info) {
                        PageUtils.startIntent(activity, GoatMembershipActivity.class);
                    }
                }), new TypeToken<Resp<GoatUserInfo>>() {
                });
            }
        }else {
            PageUtils.startIntent(activity, GoatMembershipActivity.class);
        }
    }

    public static void launchChangeLoginUi(final Activity activity, GoatIDispatcher<GoatUser> changeLoginCallback){
        // Only the change-login callback is stored; the logout callback stays whatever an earlier
        // call left.
        MembershipManager.changeLoginCallback = changeLoginCallback;
        Intent intent = new Intent(activity, GoatMembershipActivity.class);
        // A non-empty go extra makes the activity open the switch-login page instead of the
        // account page, and back on that first page does not close it.
        intent.putExtra("go","change_login");
        activity.startActivity(intent);
    }

    private static boolean isGoatType(Activity activity){ // 是否为goat绑定登录方式
        GoatUser currentLoginUser = AuthManager.currentLoginUser(activity);
        // No bind list, or an empty one, counts as not goat; the match is exact and
        // case-sensitive.
        if (currentLoginUser.getBindList() == null || currentLoginUser.getBindList().length == 0) return false;
        String[] bindList = currentLoginUser.getBindList();
        for (String s : bindList) {
            if ("goat".equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static GoatIDispatcher<GoatUser> getChangeLoginCallback(Activity activity) {
        // A null callback is reported as a callback_nullable analytics event when an activity is
        // given, and any exception from tracking is printed and swallowed. Passing null, as
        // GoatMembershipActivity does, skips the report.
        if (changeLoginCallback == null && activity != null) {
            try {
                PluginFirebase.getInstance().trackEvent(activity,"callback_nullable");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return changeLoginCallback;
    }

    public static GoatIDispatcher<None> getLogoutCallback(Activity activity) {
        if (logoutCallback == null && activity != null) {
            try {
                PluginFirebase.getInstance().trackEvent(activity,"callback_nullable");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return logoutCallback;
    }

    /**
     * 获取到注冊會員功能接口
     */
    public static MembershipApi getMembershipApi(Activity activity) {
        if (membershipApi == null && activity != null) {
            try {
                PluginFirebase.getInstance().trackEvent(activity,"callback_nullable");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return membershipApi;
    }

    public static BindStatusChanged getBindStatusChanged() {
        return bindStatusChanged;
    }

    public static void setBindStatusChanged(BindStatusChanged bindStatusChanged) {
        MembershipManager.bindStatusChanged = bindStatusChanged;
    }

    /**
     * 内部调用，设置登出回调。
     */
    public static void setLogoutCallback(GoatIDispatcher<None> logoutCallback) {
        // GoatMembershipActivity calls this in onCreate with a callback that wraps the one passed
        // to launchMembershipUi.
        MembershipManager.logoutCallback = logoutCallback;
    }
}

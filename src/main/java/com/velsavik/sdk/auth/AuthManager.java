/*
 * Tracks login state for the SDK. The logged-in user lives in UserPersisted, while the current
 * role and extra user info are held in static fields here. Responses from requests whose URL
 * contains a fragment set by setNeedPersistedUrls are converted to a GoatUser. A user with a user
 * ID replaces the stored one and fires the login dispatcher, and a user without one is merged into
 * the stored user. logout clears the stored user, stops the log heartbeat and resets the role and
 * info to empty objects.
 */
package com.velsavik.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.GoatUserInfo;
import com.velsavik.sdk.common.interfaces.GoatIAuthDispatcherSuccess;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.event.LogManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class AuthManager {
    /**
     * URL fragments whose responses carry login data. setNeedPersistedUrls replaces the whole list.
     */
    private static final ArrayList<String> persistedUrls = new ArrayList<>();
    private static GoatIAuthDispatcherSuccess<GoatUser> loginSuccessDispatcher;
    private static GoatRole currentRole = new GoatRole();
    private static GoatUserInfo authUserInfo = new GoatUserInfo();

    /**
     * Because the list is cleared first, it holds exactly the given URLs afterwards, duplicates
     * included.
     */
    public static void setNeedPersistedUrls(String[] urls) {
        persistedUrls.clear();
        Collections.addAll(persistedUrls, urls);
    }

    /**
     * 退出登录
     */
    public static void logout(Context context) {
        UserPersisted.clear(context);
        LogManager.getInstance().stopHeartbeat();
        currentRole = new GoatRole();
        authUserInfo = new GoatUserInfo();
    }

    public static void persistedGoatUser(Context context, GoatUser user) {
        // Follows the same rule as the URL-based overload below, except that the dispatcher
        // receives an empty URL.
        if (!TextUtils.isEmpty(user.getUserId())) {
            UserPersisted.setAuthUser(context, user);
            if (loginSuccessDispatcher != null) {
                loginSuccessDispatcher.onSuccess("success", "", user);
            }
        } else {
            UserPersisted.updateAuthUser(context, user);
        }
    }

    /**
     * The context is not used; the role lives only in memory until logout replaces it.
     */
    public static void persistedGoatRole(Context context, GoatRole dto) {
        currentRole = dto;
    }

    /**
     * 持久化用户信息
     */
    public static <T> void persistedGoatUser(Context context, String requestUrl, T data) {
        if (data == null) {
            return;
        }
        for (String url : persistedUrls) {
            // For the first matching fragment, the extra user info is reset and the data is
            // round-tripped through Gson JSON into a GoatUser. The break then ends the loop, and
            // any exception is printed and swallowed.
            if (requestUrl.contains(url)) {
                resetLoginUserInfo();
                try {
                    Gson gson = new Gson();
                    GoatUser goatUser = gson.fromJson(gson.toJson(data), GoatUser.class);
                    if (!TextUtils.isEmpty(goatUser.getUserId())) {
                        UserPersisted.setAuthUser(context, goatUser);
                        if (loginSuccessDispatcher != null) {
                            loginSuccessDispatcher.onSuccess("success", requestUrl, goatUser);
                        }
                    } else {
                        UserPersisted.updateAuthUser(context, goatUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public static <T> void persistedGoatUserInfo(Context context, String requestUrl, T data) {
        if (data == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            // The data is round-tripped through JSON, so any object whose fields match
            // GoatUserInfo works. On failure the previous info is kept.
            authUserInfo = gson.fromJson(gson.toJson(data), GoatUserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前mGoat 登录用户信息
     */
    public static GoatUser currentLoginUser(Context context) {
        return UserPersisted.getAuthUser(context);
    }

    /**
     * 当前mGoat 登录角色信息
     */
    public static GoatRole currentLoginRole() {
        return currentRole;
    }


    /**
     * 当前mGoat 登录用户信息
     */
    public static GoatUserInfo currentLoginUserInfo() {
        return authUserInfo;
    }

    /**
     * 重置当前mGoat 登录用户信息
     */
    public static void resetLoginUserInfo() {
        authUserInfo = new GoatUserInfo();
    }

    /**
     * AccessToken 是否存在
     */
    public static boolean accessTokenIsExist(Context context) {
        // A token counts only when it is non-empty. currentLoginUser falls back to the file cache
        // when memory holds none.
        return !TextUtils.isEmpty(currentLoginUser(context).getToken());
    }

    public static GoatIDispatcherSuccess<GoatUser> getLoginSuccessDispatcher() {
        return loginSuccessDispatcher;
    }

    public static void setLoginSuccessDispatcher(GoatIAuthDispatcherSuccess<GoatUser> loginSuccessDispatcher) {
        AuthManager.loginSuccessDispatcher = loginSuccessDispatcher;
    }
}

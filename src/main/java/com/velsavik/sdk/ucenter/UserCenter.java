/*
 * Static entry point for the user-center screens. It stores the caller's sign-in, bind and logout
 * dispatchers in static fields that the opened pages read back through the getters, then picks
 * which page to start. The profile path checks whether the current login user's bind list contains
 * "goat". If it does, it copies the user's token into the local account database and fetches user
 * info, starting ProfileFgt on success; otherwise it starts VisitorFgt. The login path also saves
 * the token, then opens LoginFgt when no accounts are stored and QuickLoginFgt otherwise. A keyed
 * listener map lets screens receive user-info changes broadcast by notifyUserInfoChanged.
 */
package com.velsavik.sdk.ucenter;

import android.app.Activity;
import android.content.Context;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.GoatUserInfo;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.ucenter.listener.UserInfoChangedListener;
import com.velsavik.sdk.ucenter.persistent.AccountEntity;
import com.velsavik.sdk.ucenter.persistent.Database;
import com.velsavik.sdk.ucenter.ui.fgts.LoginFgt;
import com.velsavik.sdk.ucenter.ui.fgts.QuickLoginFgt;
import com.velsavik.sdk.ucenter.ui.fgts.VisitorFgt;
import com.velsavik.sdk.ucenter.ui.fgts.profile.ProfileFgt;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class UserCenter {
    /**
     * Listeners keyed by a caller-chosen string; putting an existing key replaces the earlier
     * listener, so each key holds at most one. Created lazily by the add and remove methods.
     */
    private static HashMap<String, UserInfoChangedListener> userInfoChangedListeners;
    //Local Database
    private static Database database;

    /**
     * Set by the most recent launch call and overwritten by each one; launchLoginUserCenterUI sets
     * only the sign-in dispatcher, leaving bind and logout as an earlier profile launch set them.
     */
    private static GoatIDispatcher<GoatUser> subscribeSignInEvent;
    private static GoatIDispatcher<GoatUser> subscribeBindGoatEvent;
    private static GoatIDispatcher<None> subscribeLogoutEvent;

    /**
     * Lazily creates one shared instance; only the context passed on the first call is used to
     * build it, and later contexts are ignored.
     */
    public static Database getLocalDatabase(Context context) {
        if (database == null) {
            database = new Database(context);
        }
        return database;
    }

    public static void launchProfileUserCenterUI(final Activity activity, GoatIDispatcher<GoatUser> subscribeSignInEvent, GoatIDispatcher<GoatUser> subscribeBindGoatEvent, GoatIDispatcher<None> subscribeLogoutEvent) {
        UserCenter.subscribeSignInEvent = subscribeSignInEvent;
        UserCenter.subscribeLogoutEvent = subscribeLogoutEvent;
        UserCenter.subscribeBindGoatEvent = subscribeBindGoatEvent;

        if (isGoatType(activity)) {
            saveCurrentUserTokenToDatabase(activity);
            // The profile page is started only from onSuccess, after user info has loaded; the
            // TypeToken keeps the generic Resp<GoatUserInfo> type so the response can be parsed
            // into it.
            GoatHttpApi.getUserInfo(activity, new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherSuccess<GoatUserInfo>() {
                @Override
                public void onSuccess(String msg, GoatUserInfo goatUserinfo) {
                    PageUtils.startIntent(activity, ProfileFgt.class);
                }
            }), new TypeToken<Resp<GoatUserInfo>>() {
            });
        } else {
            PageUtils.startIntent(activity, VisitorFgt.class);
        }
    }

    public static void launchLoginUserCenterUI(final Activity activity, GoatIDispatcher<GoatUser> subscribeSignInEvent) {
        UserCenter.subscribeSignInEvent = subscribeSignInEvent;
        // Refreshes the stored token of the current user, which only happens for goat-bound users,
        // before choosing the login page.
        saveCurrentUserTokenToDatabase(activity);
        getLocalDatabase(activity).getList(activity, new GoatIDispatcherSuccess<List<AccountEntity>>() {
            @Override
            public void onSuccess(String msg, List<AccountEntity> accountEntities) {
                // A null or empty list opens the full login form; any stored account, e.g. one
                // saved entry, opens QuickLoginFgt instead.
                if (accountEntities == null || accountEntities.size() == 0) {
                    PageUtils.startIntent(activity, LoginFgt.class);
                } else {
                    PageUtils.startIntent(activity, QuickLoginFgt.class);
                }
            }
        });
    }

    /**
     * Calls each registered listener in HashMap iteration order, which is unspecified; does
     * nothing until a listener has been added or removed.
     */
    public static void notifyUserInfoChanged(GoatUserInfo goatUserInfo) {
        if (userInfoChangedListeners == null) {
            return;
        }
        for (UserInfoChangedListener listener : userInfoChangedListeners.values()) {
            listener.changed(goatUserInfo);
        }
    }

    /**
     * Removing a key that is not present changes nothing.
     */
    public static void removeUserInfoChangedListener(String key) {
        if (userInfoChangedListeners == null) {
            userInfoChangedListeners = new HashMap<>();
        }
        userInfoChangedListeners.remove(key);
    }

    public static void addUserInfoChangedListener(String key, UserInfoChangedListener listener) {
        if (userInfoChangedListeners == null) {
            userInfoChangedListeners = new HashMap<>();
        }
        userInfoChangedListeners.put(key, listener);
    }

    /**
     * Finds the stored account for the current user's id, overwrites its token with the current
     * one and writes it back.
     */
    private static void saveCurrentUserTokenToDatabase(final Activity activity) {
        if (!isGoatType(activity)) {
            return;
        }
        final GoatUser user = AuthManager.currentLoginUser(activity);
        getLocalDatabase(activity).getOneByUserId(activity, user.getUserId(), new GoatIDispatcherSuccess<AccountEntity>() {
            @Override
            public void onSuccess(String msg, AccountEntity entity) {
                entity.token = user.getToken();
                getLocalDatabase(activity).insertOrUpdate(entity);
            }
        });
    }

    /**
     * Matching is exact and case-sensitive: {"facebook","goat"} gives true, while a null or empty
     * bind list gives false.
     */
    private static boolean isGoatType(Activity activity) {
        GoatUser user = AuthManager.currentLoginUser(activity);
        if (user.getBindList() == null || user.getBindList().length == 0) {
            return false;
        }

        String[] bindList = user.getBindList();
        for (String bind : bindList) {
            if ("goat".equals(bind)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stays null until a launch method sets it.
     */
    public static GoatIDispatcher<GoatUser> getSubscribeSignInEvent() {
        return UserCenter.subscribeSignInEvent;
    }

    public static GoatIDispatcher<GoatUser> getSubscribeBindGoatEvent() {
        return UserCenter.subscribeBindGoatEvent;
    }

    public static GoatIDispatcher<None> getSubscribeLogoutEvent() {
        return UserCenter.subscribeLogoutEvent;
    }
}

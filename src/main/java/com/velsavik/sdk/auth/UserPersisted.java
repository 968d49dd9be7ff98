package com.velsavik.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.GsonUtils;
import com.google.gson.Gson;

import java.util.Map;
import java.util.Set;

/**
 * Holds the logged-in user in memory and mirrors it as JSON in the file cache under
 * goat_auth_user. Log uploads read it off the main thread, so each step holds the class lock: a
 * read cannot bring back the token that a logout is clearing.
 */
public class UserPersisted {
    private static final String GOAT_AUTH_USER = "goat_auth_user";
    private static final String GOAT_USER_TOKEN = "goat_user_token";
    private static final String TOKEN_PREFIX = "gt ";
    private static GoatUser authUser = new GoatUser();
    private static final Gson gson = new Gson();

    /**
     * Lookup order is the in-memory user with a token, then the cached JSON, then a bare token
     * stored under goat_user_token.
     */
    public static synchronized GoatUser getAuthUser(Context context) {
        if (!TextUtils.isEmpty(authUser.getToken())) {
            return authUser;
        }
        String toJson = Cache.getInstance().getFileCache(context).readString(GOAT_AUTH_USER, "");
        if (!TextUtils.isEmpty(toJson)) {
            try {
                authUser = gson.fromJson(toJson, GoatUser.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(authUser.getToken())) {
            return authUser;
        }
        String token = Cache.getInstance().getFileCache(context).readString(GOAT_USER_TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            if (token.startsWith(TOKEN_PREFIX)) {
                // replace removes every "gt " occurrence, not only the leading one, e.g. "gt abc"
                // becomes "abc".
                token = token.replace(TOKEN_PREFIX, "");
            }
            authUser.setToken(token);
        }
        return authUser;
    }

    public static synchronized void setAuthUser(Context context, GoatUser user) {
        authUser = user;
        saveToCache(context);
    }

    /**
     * Fields present in user overwrite the stored ones; others keep their old values. If merging
     * throws, user replaces the stored user. Either way the result is written to cache.
     */
    public static synchronized void updateAuthUser(Context context, GoatUser user) {
        if (authUser == null) {
            authUser = user;
        }
        try {
            Map<String, Object> oldUser = GsonUtils.object2Map(authUser);
            Map<String, Object> newUser = GsonUtils.object2Map(user);
            Set<Map.Entry<String, Object>> newEntSet = newUser.entrySet();
            for (Map.Entry<String, Object> entry : newEntSet) {
                oldUser.put(entry.getKey(), entry.getValue());
            }
            authUser = gson.fromJson(gson.toJson(oldUser), GoatUser.class);
        } catch (Exception e) {
            authUser = user;
        } finally {
            saveToCache(context);
        }
    }

    /**
     * Empties goat_auth_user and the bare token under goat_user_token, so getAuthUser finds no
     * token after a logout.
     */
    public static synchronized void clear(Context context) {
        authUser = new GoatUser();
        Cache.getInstance().getFileCache(context).writeString(GOAT_AUTH_USER, "");
        Cache.getInstance().getFileCache(context).writeString(GOAT_USER_TOKEN, "");
    }

    private static void saveToCache(Context context) {
        String userJson = gson.toJson(authUser);
        Cache.getInstance().getFileCache(context).writeString(GOAT_AUTH_USER, userJson);
    }
}

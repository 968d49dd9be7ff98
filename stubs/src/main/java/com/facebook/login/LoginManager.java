// Stand-in for the Facebook SDK's LoginManager (4.x): runs the login against the in-memory FacebookServer account.
// The "login dialog" finishes on the main looper and its result goes through the registered CallbackManager,
// which sets the current AccessToken and calls the FacebookCallback (onSuccess / onCancel).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.FacebookServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LoginManager {
    private static volatile LoginManager instance;

    private CallbackManagerImpl callbackManager;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        return this;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        if (!(manager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManagerImpl impl = (CallbackManagerImpl) manager;
        impl.registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> handleResult(resultCode, data, callback));
        synchronized (this) {
            callbackManager = impl;
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Collection<String> requested = permissions == null ? Collections.<String>emptyList() : permissions;
        for (String permission : requested) {
            if (isPublishPermission(permission)) {
                throw new FacebookException("Cannot pass a publish or manage permission (" + permission
                        + ") to a request for read authorization");
            }
        }
        final CallbackManagerImpl manager;
        synchronized (this) {
            manager = callbackManager;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent result = FacebookServer.login(requested);
            int resultCode = result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
            if (manager == null || !manager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, resultCode, result)) {
                handleResult(resultCode, result, null);
            }
        });
    }

    private boolean handleResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        List<String> granted = data.getStringArrayListExtra(FacebookServer.EXTRA_PERMISSIONS);
        if (granted == null) {
            granted = new ArrayList<>();
        }
        AccessToken token = new AccessToken(data.getStringExtra(FacebookServer.EXTRA_ACCESS_TOKEN),
                FacebookSdk.getApplicationId(), data.getStringExtra(FacebookServer.EXTRA_USER_ID), granted);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }

    private static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage")
                || permission.equals("ads_management") || permission.equals("create_event")
                || permission.equals("rsvp_event"));
    }
}

// Stand-in for the Facebook SDK's LoginManager (4.x): starts the login screen for a result from the given activity.
// The result reaches the registered callback only when the host hands its onActivityResult to the CallbackManager;
// it signs in the in-memory FacebookServer account, sets the current AccessToken and calls onSuccess (else onCancel).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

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
    private static final String ACTION_LOGIN = "com.facebook.LOGIN";

    private static volatile LoginManager instance;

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
        // The behavior is ignored in this stub, whereas the SDK's LoginManager keeps it and uses
        // it to choose how the login screen is shown.
        return this;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        if (!(manager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManagerImpl impl = (CallbackManagerImpl) manager;
        impl.registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> handleResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Collection<String> requested = permissions == null ? Collections.<String>emptyList() : permissions;
        for (String permission : requested) {
            if (isPublishPermission(permission)) {
                throw new FacebookException("Cannot pass a publish or manage permission (" + permission
                        + ") to a request for read authorization");
            }
        }
        Intent login = new Intent(ACTION_LOGIN);
        login.putStringArrayListExtra(FacebookServer.EXTRA_PERMISSIONS, new ArrayList<>(requested));
        activity.startActivityForResult(login, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    /** The login screen's answer to the request Intent it was started with. */
    private boolean handleResult(int resultCode, Intent request, FacebookCallback<LoginResult> callback) {
        Intent data = resultCode == Activity.RESULT_OK && request != null
                ? FacebookServer.login(request.getStringArrayListExtra(FacebookServer.EXTRA_PERMISSIONS)) : null;
        // A refused result, a null request and a missing account all end in onCancel. This stub
        // never calls onError on the login callback, which the SDK does for failed logins.
        if (data == null) {
            callback.onCancel();
            return true;
        }
        List<String> granted = data.getStringArrayListExtra(FacebookServer.EXTRA_PERMISSIONS);
        AccessToken token = new AccessToken(data.getStringExtra(FacebookServer.EXTRA_ACCESS_TOKEN),
                FacebookSdk.getApplicationId(), data.getStringExtra(FacebookServer.EXTRA_USER_ID), granted);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
        return true;
    }

    private static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage")
                || permission.equals("ads_management") || permission.equals("create_event")
                || permission.equals("rsvp_event"));
    }
}

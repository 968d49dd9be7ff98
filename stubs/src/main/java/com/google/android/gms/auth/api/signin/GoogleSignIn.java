// Stand-in for Google Sign-In's GoogleSignIn entry point: builds clients and reads the sign-in result.
// The "device account" is registered by a test with setAccount(...); without one, sign-in reports
// a cancel (ApiException 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;

    private static String accountId;
    private static String accountIdToken;
    private static String accountEmail;
    private static String accountName;
    private static String accountPhotoUrl;
    private static GoogleSignInOptions lastOptions;

    private GoogleSignIn() {
    }

    public static synchronized GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        lastOptions = options;
        return new GoogleSignInClient(activity.getPackageName(), options);
    }

    /**
     * Success with the registered account (ID token only when one was requested, email only when
     * requested), else a failed task whose error is an ApiException.
     */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (accountId == null) {
            source.setException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        } else {
            // What was requested comes from the sign-in Intent when the caller passes it back,
            // else from the most recent client's options.
            boolean fromIntent = data != null && data.hasExtra(GoogleSignInClient.EXTRA_EMAIL_REQUESTED);
            String serverClientId = fromIntent ? data.getStringExtra(GoogleSignInClient.EXTRA_SERVER_CLIENT_ID)
                    : lastOptions != null ? lastOptions.getServerClientId() : "";
            boolean emailRequested = fromIntent
                    ? data.getBooleanExtra(GoogleSignInClient.EXTRA_EMAIL_REQUESTED, false)
                    : lastOptions == null || lastOptions.isEmailRequested();
            GoogleSignInAccount signedIn = new GoogleSignInAccount(accountId,
                    serverClientId != null ? accountIdToken : null,
                    emailRequested ? accountEmail : null,
                    accountName,
                    accountPhotoUrl != null ? Uri.parse(accountPhotoUrl) : null);
            source.setResult(signedIn);
        }
        return source.getTask();
    }

    // ---------------------------------------------------------------- test hooks

    /** Registers the account the sign-in screen picks. */
    public static synchronized void setAccount(String id, String idToken, String email, String displayName) {
        setAccount(id, idToken, email, displayName, null);
    }

    public static synchronized void setAccount(String id, String idToken, String email, String displayName,
                                               String photoUrl) {
        accountId = id;
        accountIdToken = idToken;
        accountEmail = email;
        accountName = displayName;
        accountPhotoUrl = photoUrl;
    }
}

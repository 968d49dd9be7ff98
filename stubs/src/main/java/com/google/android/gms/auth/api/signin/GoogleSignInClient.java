// Stand-in for Google Sign-In's GoogleSignInClient: hands out the sign-in Intent and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_EMAIL_REQUESTED = "emailRequested";

    private final String packageName;
    private final GoogleSignInOptions options;

    GoogleSignInClient(String packageName, GoogleSignInOptions options) {
        this.packageName = packageName;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(packageName);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        intent.putExtra(EXTRA_EMAIL_REQUESTED, options.isEmailRequested());
        return intent;
    }

    /**
     * Succeeds at once and clears nothing, so the registered account still signs in; the real
     * client signs the account out.
     */
    public Task<Void> signOut() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}

/*
 * Runs Google Sign-In through Play Services. login first checks that Play Services is available
 * and offers the resolution dialog when it is not. It then builds options that request an ID token
 * for the given web client id plus the email address, signs out any cached account, and starts the
 * sign-in activity with request code 10012. The result comes back through onActivityResult, which
 * the host must forward. That method reads the account and reports to the callback saved
 * statically by the most recent login call, so a second login replaces the first one's callback.
 */
package com.velsavik.sdk.firebase.authentication;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.velsavik.sdk.common.utils.Toaster;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;

public class GoogleSignIn {

    /**
     * onSuccess receives the Google account id plus a JSON object with the keys token, email, nick
     * and avatar.
     */
    public interface SignInCallback {
        void onSuccess(String uid, JsonObject loginInfo);

        void onFailure(String message);
    }


    private static volatile GoogleSignIn instance;


    /**
     * onActivityResult matches on this code, so the host should not use 10012 for its own
     * activities.
     */
    private static final int requestCode = 10012;


    private GoogleSignIn() {
    }

    public static GoogleSignIn getInstance() {
        if (instance == null) {
            synchronized (GoogleSignIn.class) {
                if (instance == null) {
                    instance = new GoogleSignIn();
                }
            }
        }
        return instance;
    }


    /**
     * Static and overwritten by every login call, so only the latest caller is notified.
     */
    private static SignInCallback socialSignInCallback;

    public void login(Activity activity, String webClientId, SignInCallback callback) {
        // Stored before the availability check, so when Play Services is missing the callback is
        // kept but never invoked.
        socialSignInCallback = callback;

        int state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (state != ConnectionResult.SUCCESS) {
            Toaster.show(activity, "Google Play Services is not available.");
            try {
                // The dialog is shown only for user-resolvable states, with request code 0 and a
                // cancel listener that does nothing. Any exception while showing it is printed and
                // swallowed.
                if (GoogleApiAvailability.getInstance().isUserResolvableError(state)) {
                    GoogleApiAvailability.getInstance().getErrorDialog(activity, state, 0, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();

        GoogleSignInClient googleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(activity, googleSignInOptions);

        // Clears the cached account so the chooser is offered rather than the previous account
        // being reused. The sign-out task is not awaited.
        googleSignInClient.signOut();

        activity.startActivityForResult(googleSignInClient.getSignInIntent(), requestCode);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (GoogleSignIn.requestCode == requestCode) {
            Task<GoogleSignInAccount> result = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails, including a user cancel. The
                // catch below turns that into onFailure with the exception message.
                GoogleSignInAccount account = result.getResult(ApiException.class);
                if (account == null) {
                    if (socialSignInCallback != null) {
                        socialSignInCallback.onFailure("Something is wrong,Please try again");
                    }
                    return;
                }

                String openId = account.getId();

                JsonObject infoObject = new JsonObject();
                infoObject.addProperty("token", account.getIdToken());
                infoObject.addProperty("email", account.getEmail());
                infoObject.addProperty("nick", account.getDisplayName());

                // avatar is always present, as an empty string when there is no photo. token,
                // email and nick can be null, and Gson stores those as JSON null.
                if (account.getPhotoUrl() != null) {
                    infoObject.addProperty("avatar", account.getPhotoUrl().toString());
                } else {
                    infoObject.addProperty("avatar", "");
                }

                if (socialSignInCallback != null) {
                    socialSignInCallback.onSuccess(openId, infoObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (socialSignInCallback != null) {
                    socialSignInCallback.onFailure(e.getMessage());
                }
            }
        }
    }
}

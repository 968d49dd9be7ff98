/*
 * Caches the FCM registration token in a static string that starts empty, and passes Play Services
 * repair requests through to GoogleApiAvailability.
 */
package com.velsavik.sdk.firebase.features;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class AdditionalFeatures {
    /**
     * An empty string means no token has been fetched successfully yet.
     */
    public static String firebaseTokenString = "";

    /**
     * Returns the cached value at once. While it is empty, each call starts another asynchronous
     * fetch and returns "", so the first call yields "" and a call after completion yields the
     * token. A failed fetch is logged and leaves the cache empty, so the next call retries.
     */
    public static String firebaseToken() {
        if (TextUtils.isEmpty(firebaseTokenString)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("plugin-firebase", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    Log.i("plugin-firebase", "FirebaseMessaging token: " + task.getResult());
                    firebaseTokenString = task.getResult();
                }
            });
        }
        return firebaseTokenString;
    }

    public static void makeGooglePlayServicesAvailable(Activity activity){
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
    }

}

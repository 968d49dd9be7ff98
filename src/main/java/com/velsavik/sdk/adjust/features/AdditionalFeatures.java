/*
 * Static pass-throughs to Adjust for the Adjust ID, the push token, and the Google and Amazon
 * advertising IDs. The Google ID is cached in a static field.
 */
package com.velsavik.sdk.adjust.features;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;

public class AdditionalFeatures {
    private static String googleAdvertingId;

    public static String adjustId() {
        return Adjust.getAdid();
    }

    public static void pushToken(Context context, String token) {
        Adjust.setPushToken(token, context);
    }

    public static String googleAdId(Context context) {
        // After asking Adjust, the method returns the field as it stands; whether it is filled yet
        // depends on when Adjust runs the callback.
        if (TextUtils.isEmpty(googleAdvertingId)) {
            Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleUId) {
                    googleAdvertingId = googleUId;
                }
            });
        }
        return googleAdvertingId ;
    }

    public static String amazonAdId(Context context) {
        return Adjust.getAmazonAdId(context);
    }
}

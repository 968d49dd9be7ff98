// Stand-in for Adjust's Adjust entry point (v4 API): records the config and tracked events in memory; session
// callback parameters, push token and resume/pause calls are accepted and ignored. getAdid() is null until
// onCreate, then a generated id. Events tracked before a valid onCreate are dropped, as the real SDK drops them.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static final List<AdjustEvent> events = new ArrayList<>();
    private static String adid;
    private static String googleAdId;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (config != null) {
            Log.e(TAG, "Adjust already initialized");
            return;
        }
        if (adjustConfig == null || !adjustConfig.isValid()) {
            Log.e(TAG, "AdjustConfig not initialized correctly");
            return;
        }
        config = adjustConfig;
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        adid = hex.toString();
    }

    public static synchronized void onResume() {
    }

    public static synchronized void onPause() {
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "Adjust not initialized correctly");
            return;
        }
        if (event == null || !event.isValid()) {
            Log.e(TAG, "Event not initialized correctly");
            return;
        }
        events.add(event);
    }

    public static synchronized String getAdid() {
        return adid;
    }

    public static synchronized void setPushToken(String token, Context context) {
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
    }

    /** Answers on the main looper with the Google advertising id. */
    public static void getGoogleAdId(Context context, final OnDeviceIdsRead listener) {
        final String id;
        synchronized (Adjust.class) {
            if (googleAdId == null) {
                googleAdId = UUID.randomUUID().toString();
            }
            id = googleAdId;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGoogleAdIdRead(id));
    }

    /** null: this is not an Amazon device. */
    public static synchronized String getAmazonAdId(Context context) {
        return null;
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}

// Stand-in for Huawei HMS's AdvertisingIdClient (ads identifier): returns the device OAID.
// The id is generated once per reset unless set with setId; setFailure makes the lookup throw IOException.
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static String id;
    private static boolean limitAdTracking;
    private static IOException failure;
    private static int requestCount;

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        requestCount++;
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (failure != null) {
            throw failure;
        }
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return new Info(limitAdTracking ? "00000000-0000-0000-0000-000000000000" : id, limitAdTracking);
    }

    public static final class Info {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized void setId(String value) {
        id = value;
    }

    /** With limited ad tracking the id reads as all zeros. */
    public static synchronized void setLimitAdTracking(boolean limited) {
        limitAdTracking = limited;
    }

    /** getAdvertisingIdInfo throws this (null: succeed). */
    public static synchronized void setFailure(IOException e) {
        failure = e;
    }

    public static synchronized int getRequestCount() {
        return requestCount;
    }

    public static synchronized void reset() {
        id = null;
        limitAdTracking = false;
        failure = null;
        requestCount = 0;
    }
}

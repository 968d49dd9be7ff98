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

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (failure != null) {
            throw failure;
        }
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return new Info(limitAdTracking ? "00000000-0000-0000-0000-000000000000" : id);
    }

    public static final class Info {
        private final String advertisingId;

        public Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized void setId(String value) {
        id = value;
    }

    /** getAdvertisingIdInfo throws this (null: succeed). */
    public static synchronized void setFailure(IOException e) {
        failure = e;
    }

    public static synchronized void reset() {
        id = null;
        limitAdTracking = false;
        failure = null;
    }
}

// Stand-in for Huawei HMS's AdvertisingIdClient (ads identifier): returns the device OAID.
// The id is generated once unless set with setId.
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static String id;

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return new Info(id);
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
}

package com.velsavik.sdk.common.uuid;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.common.utils.Cache;

import java.util.UUID;

/**
 * Device id sent as the deviceId header. Made once and kept in the SDK's cache file, so it stays
 * the same until the app data is cleared.
 */
public class GoatUUID {

    private static final String GOAT_UUID = "GOAT_UUID";

    public static synchronized String getUuid(Context context) {
        String uuid = Cache.getInstance().getFileCache(context).readString(GOAT_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Cache.getInstance().getFileCache(context).writeString(GOAT_UUID, uuid);
        }
        return uuid;
    }
}

// Stand-in for the Efun device-id helper: a UUID created once and kept in the app's SharedPreferences,
// unless a test fixes it with setEfunUUid.
package com.efun.core.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class EfunLocalUtil {
    private static final String PREFS = "efun_local_util";
    private static final String KEY_UUID = "efun_uuid";

    private static String fixedUuid;

    private EfunLocalUtil() {
    }

    public static synchronized String getEfunUUid(Activity activity) {
        if (fixedUuid != null) {
            return fixedUuid;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    // ---------------------------------------------------------------- test hooks

    /** getEfunUUid answers this (null: the stored UUID). */
    public static synchronized void setEfunUUid(String uuid) {
        fixedUuid = uuid;
    }

    public static synchronized void reset() {
        fixedUuid = null;
    }
}

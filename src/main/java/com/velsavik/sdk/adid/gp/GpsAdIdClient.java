package com.velsavik.sdk.adid.gp;

import android.content.Context;

import com.velsavik.sdk.common.utils.Clazz;

public class GpsAdIdClient {

    private static final String GOOGLE_GMS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    /**
     * Google advertising id, read through reflection so the ads-identifier library stays
     * optional. Returns "" when the library is absent. Must not run on the main thread. gameId is
     * not used for the lookup.
     */
    public static String getAdId(Context context, String gameId) throws Exception {
        if (!Clazz.isDependency(GOOGLE_GMS)) {
            return "";
        }
        Class<?> client = Class.forName(GOOGLE_GMS);
        Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context.getApplicationContext());
        Object id = info == null ? null : info.getClass().getMethod("getId").invoke(info);
        return id == null ? "" : id.toString();
    }
}

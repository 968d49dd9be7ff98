/*
 * Reads the OAID through the Huawei ads identifier client and reports it to the callback from the
 * finally block, passing an empty string when the lookup throws. A null callback skips the lookup
 * entirely.
 */
package com.velsavik.sdk.adid.oaid;

import android.content.Context;

import com.velsavik.sdk.adid.AdvertingIdCallback;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

public class OaIdClient {
    public static void getOaId(Context context, AdvertingIdCallback callback) {
        if (callback == null) {
            return;
        }
        String oaid = "";
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            oaid = info.getId();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callback.getId(oaid);
        }
    }
}

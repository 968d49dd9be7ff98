/*
 * Builds the header map sent with SDK requests from several sources: a login token, app and game
 * identifiers read from metadata, device details from Device, and a server-aligned timestamp from
 * ConfigPersisted. The two shorter overloads pass a null token, so the token then comes from the
 * logged-in user. A URL argument only matters for the log-upload path, which adds one extra
 * header. Keys go into a TreeMap, so the map iterates in sorted key order.
 */
package com.velsavik.sdk.http.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.common.utils.Device;
import com.velsavik.sdk.common.utils.MetaData;

import java.util.Map;
import java.util.TreeMap;

public class HeaderFactory {

    public static Map<String, String> create(Context context) {

        return HeaderFactory.create(context, null, "");

    }

    public static Map<String, String> create(Context context, String url) {

        return create(context, null, url);

    }

    public static Map<String, String> create(Context context, String token, String url) {

        String userToken = token;

        // An explicit token wins. Otherwise the current user's token is used, and a missing one
        // becomes an empty authorization value.
        if (TextUtils.isEmpty(userToken)) {
            userToken = AuthManager.currentLoginUser(context).getToken();
            if (TextUtils.isEmpty(userToken)) {
                userToken = "";
            }
        }

        String gameId = MetaData.getInstance(context).getGameId();
        String platform = MetaData.getInstance(context).getValue("GOAT_PLATFORM");
        String appid = MetaData.getInstance(context).getValue("GOAT_APP_ID");
        // Falls back to the package name when the app ID metadata is absent, so appId and
        // packageName can then carry the same value.
        if (TextUtils.isEmpty(appid)) {
            appid = context.getPackageName();
        }

        // Local seconds plus the offset last saved from a config response, or the raw local clock
        // before any was saved.
        String timestamp = ConfigPersisted.getTrueTimestamp();

        String clientIp = Device.get(Device.Info.IP);

        String advertisingId = Device.get(Device.Info.ADVERTISING_ID);
        if ("huawei".equals(platform.toLowerCase()) && TextUtils.isEmpty(advertisingId)) {
            // fall back to the OAID
            advertisingId = Device.get(Device.Info.OAID);
        }

        // For this one hard-coded app ID the OAID replaces the advertising ID unconditionally,
        // with the Android ID as a last resort. This overrides whatever the platform check above
        // chose.
        if (appid.equals("com.stgl.goat.huawei")) {
            advertisingId = Device.get(Device.Info.OAID);
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = Device.get(Device.Info.ANDROID_ID);
            }
        }

        Map<String, String> header = new TreeMap<>();

        if (!TextUtils.isEmpty(url)) {
            // Only a URL ending exactly in /sdkhblog/v1/ gets gtsecret. Any text after that
            // suffix, such as a query string, prevents the match.
            if (url.endsWith("/sdkhblog/v1/")) {
                header.put("gtsecret", "YOUR_HB_LOG_SECRET");
            }
        }

        header.put("authorization", userToken);
        header.put("appId", appid);
        header.put("apiversion", "v2");
        header.put("appVersion", Device.get(Device.Info.VERSION_NAME));
        header.put("androidId", Device.get(Device.Info.ANDROID_ID));
        header.put("advertisingId", advertisingId);
        header.put("adjustId", "");
        header.put("deviceType", "android");
        header.put("deviceId", Device.get(Device.Info.DEVICE_ID));
        header.put("deviceName", Build.MODEL);
        header.put("deviceOsVersion", Build.VERSION.RELEASE);
        header.put("sdkVersion", Device.get(Device.Info.SDK_VERSION));
        header.put("gameId", gameId);
        header.put("platform", platform);
        header.put("timestamp", timestamp);
        header.put("ip", clientIp);
        header.put("imei", Device.get(Device.Info.IMEI));
        header.put("language", Device.get(Device.Info.LANGUAGE));
        header.put("serial", Device.get(Device.Info.SERIAL));
        header.put("oaid", Device.get(Device.Info.OAID));
        header.put("packageName", context.getPackageName());
        // cid, aid and oid are always sent as "0", and adjustId is always sent as an empty string.
        header.put("cid", "0");
        header.put("aid", "0");
        header.put("oid", "0");

        return header;

    }

}

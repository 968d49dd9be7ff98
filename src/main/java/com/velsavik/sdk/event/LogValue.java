/*
 * Holds the fields common to every event: user, device, app and build data. Each instance takes a
 * snapshot of them when it is constructed. Gson sends the public fields as the event's value
 * object, and the @SerializedName annotations set two of the JSON keys. HeartbeatLogValue extends
 * this class, so these fields also appear in every heartbeat.
 */
package com.velsavik.sdk.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.common.utils.Device;
import com.velsavik.sdk.common.utils.MetaData;
import com.google.gson.annotations.SerializedName;

public class LogValue {
    /**
     * Serialized under the key "apiversion". A Java rename keeps the key, but changing the
     * annotation changes the payload.
     */
    @SerializedName("apiversion")
    public String apiVersion = "v2";

    // Goat 用户id
    public String userId = "";
    // 设备类型
    public String deviceType = "android";
    /**
     * Starts as an empty string but is always replaced in the constructor by the Device lookup.
     */
    public String advertisingId = "";
    // cid
    public String cid = "0";
    // 渠道ID
    public String aid = "0";
    // 业务ID
    public String oid = "0";

    /**
     * Serialized as "ad_id". The constructor fills it from Device.Info.AD_ID, separately from
     * advertisingId.
     */
    @SerializedName("ad_id")
    public String adId = "";

    // 设备型号
    public String deviceName;
    // 安卓版本
    public String deviceOsVersion;
    // 设备编码
    public String serial;
    // ip
    public String ip;
    // 设备id
    public String deviceId;
    // androidId
    public String androidId;
    // 系统语言
    public String language;
    // 应用版本
    public String appVersion;
    // 时间戳
    public String timestamp;

    // 游戏id
    public String gameId;
    // 平台
    public String platform;
    // SDK 版本号
    public String sdkVersion;
    // IMEI
    public String imei;
    // OAID
    public String oaid;

    //应用id，缺省为包名
    public String appId;

    /**
     * Reads the logged-in user, Build fields, Device lookups and manifest metadata. An event built
     * before login carries whatever user id AuthManager returns at that moment.
     */
    public LogValue(Context context) {
        MetaData md = MetaData.getInstance(context);
        userId = AuthManager.currentLoginUser(context).getUserId();
        deviceName = Build.MODEL;
        deviceOsVersion = Build.VERSION.RELEASE;
        serial = Device.get(Device.Info.SERIAL);
        ip = Device.get(Device.Info.IP);
        deviceId = Device.get(Device.Info.DEVICE_ID);
        androidId = Device.get(Device.Info.ANDROID_ID);
        advertisingId = Device.get(Device.Info.ADVERTISING_ID);
        language = Device.get(Device.Info.LANGUAGE);
        appVersion = Device.get(Device.Info.VERSION_NAME);
        // Milliseconds as a string, whereas LogUtils stamps the entity itself in seconds. For
        // example, "1700000000123" here versus 1700000000 there.
        timestamp = System.currentTimeMillis() + "";
        gameId = md.getGameId();
        platform = md.getValue("GOAT_PLATFORM");
        appId = md.getValue("GOAT_APP_ID");
        // When the GOAT_APP_ID metadata is missing or empty, the package name is used, so appId is
        // never empty in a constructed value.
        if (TextUtils.isEmpty(appId)) {
            appId = context.getPackageName();
        }
        imei = Device.get(Device.Info.IMEI);
        oaid = Device.get(Device.Info.OAID);
        sdkVersion = Device.get(Device.Info.SDK_VERSION);
        adId = Device.get(Device.Info.AD_ID);
    }
}

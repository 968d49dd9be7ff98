/*
 * Holds the common fields sent with each request. The constructor first sets fixed defaults such
 * as gameCode "stgl" and platForm "android". Given an application context, it then fills in
 * device, app and stored partner data. The shown subclasses put gameCode and platForm into their
 * signatures.
 */
package com.velsavik.sdk.http.request;

import android.content.Context;
import android.os.Build;

import com.velsavik.sdk.common.utils.Device;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.storage.WamStorage;
import com.google.gson.annotations.SerializedName;

public class WamReqBody {
    public String advertiser, gameVersion, androidid, timestamp, signature,
            versionCode, packageName, eid, mac, imei, requestAddress, gameCode
            , thirdPlate, language, platForm, appPlatform, deviceType,
            systemVersion, apps, token, unionId, partner, referrer;
    public String thirdId;
    /**
     * With Gson this field serializes under the key advertising_id, while the others keep their
     * field names.
     */
    @SerializedName("advertising_id")
    public String advertisingId;

    public WamReqBody() {
        mac = "";
        imei = "";
        requestAddress = "";
        gameCode = "stgl";
        thirdPlate = "";

        platForm = "android";//平台
        apps = "";
        token = "";
        unionId = "";
        referrer = "";

        Context context = LifecycleCallback.CREATE.getApplicationContext();
        // Without a context the constructor returns early, so appPlatform, partner, advertiser,
        // the device fields and advertisingId stay null.
        if (context == null)
            return;

        appPlatform = "e00001";//终端包类型

        partner = WamStorage.getPartner(context);
        advertiser = WamStorage.getAdvertiser(context);
        androidid = Device.getAndroidId(context);
        language = Device.get(Device.Info.LANGUAGE);
        packageName = context.getPackageName();//包名
        versionCode = Device.get(Device.Info.VERSION_CODE);//版本号
        gameVersion = Device.get(Device.Info.VERSION_NAME);//游戏版本号

        eid = Device.get(Device.Info.EFUN_DEVICE_ID);//唯一标识码
        advertisingId = Device.get(Device.Info.ADVERTISING_ID);//谷歌广告ID
        // Joins maker and model with "@@" and uses an empty part for a null value, so a null model
        // gives "maker@@".
        deviceType = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER) +
                "@@" +
                (Build.MODEL == null ? "" : Build.MODEL);
        systemVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}

/*
 * Picks at startup which SDK path the app runs, based on a server switch, and remembers the
 * choice. switchInit asks the server for a type and stores it through setSdkSwitch. For efun it
 * starts the Efun SDK and gives the Adjust, Facebook and Firebase plugins the activity only;
 * otherwise it sets the Efun device id and runs initPlugins, which also initializes the plugins
 * with the application stored by setApplication. Both paths load tracking events from a bundled
 * JSON asset and hand them to SDKTrackManager. The type is kept in memory and in a file cache, so
 * isUseEfunSDK can answer from the cache even if switchInit has not run in this process.
 */
package com.velsavik.sdk.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.efun.core.tools.EfunLogUtil;
import com.velsavik.sdk.base.event.SDKEventBody;
import com.velsavik.sdk.base.event.SDKTrackManager;
import com.velsavik.sdk.base.plugin.PluginAdjust;
import com.velsavik.sdk.base.plugin.PluginFacebook;
import com.velsavik.sdk.base.plugin.PluginFirebase;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.utils.Assets;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.Device;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class SdkSwitch {
    private static SdkSwitch INSTANCE;
    /**
     * Static, so it is shared by every caller; initPlugins passes it to each plugin, and stays
     * null until setApplication runs.
     */
    private static Application application;

    private String sdkSwitch; // 未选择时读缓存，默认goatgames的sdk

    private SdkSwitch() {
    }

    /**
     * Builds the single instance on first use; the second null check inside the lock stops a
     * thread that waited on the lock from building another one.
     */
    public static SdkSwitch getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkSwitch.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkSwitch();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Must be called before initPlugins, otherwise the plugins' initApplication calls receive
     * null.
     */
    public void setApplication(Application application) {
        SdkSwitch.application = application;
    }

    public void switchInit(Activity activity, GoatIDispatcherCallback<String> callback) {
        GoatHttpApi.getSdkSwitch(activity, new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String code, JsonObject result) {

                // The response must carry a string field named type; it is persisted before
                // branching so isUseEfunSDK reflects it at once.
                String type = result.get("type").getAsString();
                setSdkSwitch(activity, type);
                // Only the exact string efun selects this branch; any other value, including goat,
                // goes to the else branch.
                if ("efun".equals(type)) {
                    EfunLogUtil.enableDebug(true);
                    EfunLogUtil.enableInfo(true);
                    com.efun.sdk.entrance.EfunSDK.getInstance().initial(activity);

                    SDKEventBody eventBody = loadEvents(activity);
                    // On the efun path the plugins get initActivity only, without the
                    // initApplication calls that initPlugins makes.
                    PluginAdjust.getInstance().initActivity(activity, eventBody);
                    PluginFacebook.getInstance().initActivity(activity, eventBody);
                    PluginFirebase.getInstance().initActivity(activity, eventBody);
                } else {
                    Device.setEfunDeviceId();
                    initPlugins(activity);
                }
                // Runs after either branch, so Adjust has already been given the activity before
                // onResume.
                PluginAdjust.getInstance().onResume(activity);
                // The caller receives the chosen type string rather than the raw response.
                callback.onSuccess(code, type);
            }

            @Override
            public void onFailure(int code, String error) {
                callback.onFailure(code, error);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }), new TypeToken<Resp<JsonObject>>() {
        });
    }

    public void initPlugins(Activity activity) {
        PluginAdjust.getInstance().initApplication(application);
        PluginFacebook.getInstance().initApplication(application);
        PluginFirebase.getInstance().initApplication(application);

        SDKEventBody eventBody = loadEvents(activity);

        PluginAdjust.getInstance().initActivity(activity, eventBody);
        PluginFacebook.getInstance().initActivity(activity, eventBody);
        PluginFirebase.getInstance().initActivity(activity, eventBody);
    }

    /**
     * Returns null when the asset is missing or empty or Gson yields null; SDKTrackManager is then
     * not updated and the plugins receive null as the event body.
     */
    private SDKEventBody loadEvents(Activity activity) {
        SDKEventBody eventBody = null;
        String file = Assets.getContentFromFile(activity, "velsavik_events.json");
        if (!TextUtils.isEmpty(file)) {
            eventBody = new Gson().fromJson(file, SDKEventBody.class);
            if (eventBody != null) {
                SDKTrackManager.getInstance().setEventBody(eventBody);
            }
        }
        return eventBody;
    }

    /**
     * 是否是WAM GB版本且当前使用的SDK是Efun的
     *
     * @param context Context
     * @return boolean
     */
    public boolean isUseEfunSDK(Context context) {
        // Example: with isWamGb true and no switch stored yet, the default goat makes this false.
        return MetaData.getInstance(context).isWamGb() && getSdkSwitch(context).equals("efun");
    }

    /**
     * Reads the cache only while the in-memory value is empty, using key SWITCH_SDK with goat as
     * default, and keeps the result for later calls.
     */
    private String getSdkSwitch(Context context) {
        if (TextUtils.isEmpty(sdkSwitch)) {
            sdkSwitch = Cache.getInstance().getFileCache(context).readString("SWITCH_SDK", "goat");
        }
        return sdkSwitch;
    }

    /**
     * Updates memory and the SWITCH_SDK cache entry that getSdkSwitch reads, so the two stay in
     * step.
     */
    public void setSdkSwitch(Context context, String sdkSwitch) {
        this.sdkSwitch = sdkSwitch;
        Cache.getInstance().getFileCache(context).writeString("SWITCH_SDK", sdkSwitch);
    }

}

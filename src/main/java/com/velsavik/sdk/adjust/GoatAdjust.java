/*
 * Wraps the Adjust SDK for the app. init builds the Adjust config and starts the SDK, and the
 * other static methods pass lifecycle, event tracking, ID lookups and push tokens on to
 * TrackEvent, AdditionalFeatures and CustomParameters. init has to run first, because it calls
 * Adjust.onCreate and attaches the goat_platform and goat_device_id session callback parameters
 * that later sessions carry. onResume and onPause only forward to Adjust.
 */
package com.velsavik.sdk.adjust;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.oaid.AdjustOaid;
import com.velsavik.sdk.adjust.analytics.TrackEvent;
import com.velsavik.sdk.adjust.features.AdditionalFeatures;
import com.velsavik.sdk.adjust.parameters.CustomParameters;
import com.velsavik.sdk.common.utils.Clazz;
import com.velsavik.sdk.common.utils.MetaData;

import java.util.HashMap;
import java.util.Map;

public class GoatAdjust {
    public static final String TAG = "plugin-adjust";

    public static void init(Context context, String adjustToken, String goatPlatform, String goatDeviceId, boolean isProDebug) {
        if (TextUtils.isEmpty(adjustToken)) {
            throw new IllegalArgumentException("Missing App Token");
        }
        // OAID reading is turned on only when the optional Adjust OAID class can be loaded, so
        // builds without that module skip it.
        if (Clazz.isDependency("com.adjust.sdk.oaid.AdjustOaid")) {
            AdjustOaid.readOaid();
        }
        String env = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config;
        // Debug builds use the sandbox environment with verbose logging; all other builds use the
        // production environment.
        if (isProDebug) {
            config = new AdjustConfig(context, adjustToken, AdjustConfig.ENVIRONMENT_SANDBOX);
            config.setLogLevel(LogLevel.VERBOSE);
        } else {
            config = new AdjustConfig(context, adjustToken, env);
        }
        // The ADJUST_SECRET meta-data value must split on underscores into exactly five numeric
        // parts. For example, "1_2_3_4_5" gives setAppSecret(1, 2, 3, 4, 5). Any other part count
        // is ignored, and a non-numeric part throws NumberFormatException out of init.
        String adjustSecret = MetaData.getInstance(context).getValue("ADJUST_SECRET");
        if (!TextUtils.isEmpty(adjustSecret)) {
            String[] arr = adjustSecret.split("_");
            if (arr != null && arr.length == 5) {
                config.setAppSecret(Long.parseLong(arr[0]), Long.parseLong(arr[1]), Long.parseLong(arr[2]),
                        Long.parseLong(arr[3]), Long.parseLong(arr[4]));
            }

        }
        Adjust.onCreate(config);
        Map<String, String> callbackParams = new HashMap<String, String>();
        callbackParams.put("goat_platform", goatPlatform);
        callbackParams.put("goat_device_id", goatDeviceId);
        CustomParameters.setSessionCallbackParameter(callbackParams);
        Log.i("GT_VERSION", String.format("%s:%s", "com.velsavik.sdk.adjust", "3.0.4"));
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventParams) {
        TrackEvent.getInstance().trackEvent(context, eventName, eventParams);
    }

    public static void trackRevenueEvent(String eventName, double revenue, String currency, Map<String, String> eventParams) {
        TrackEvent.getInstance().trackRevenueEvent(eventName, revenue, currency, eventParams);
    }

    public static String adjustId() {
        return AdditionalFeatures.adjustId();
    }

    public static void pushToken(Context context, String token) {
        AdditionalFeatures.pushToken(context, token);
    }

    public static String googleAdId(Context context) {
        return AdditionalFeatures.googleAdId(context);
    }

    public static String amazonAdId(Context context) {
        return AdditionalFeatures.amazonAdId(context);
    }

    public static void setSessionCallbackParameter(Map<String, String> callbackParams) {
        CustomParameters.setSessionCallbackParameter(callbackParams);
    }

}

/*
 * Sends SDK analytics events to the Adjust, Firebase and Facebook plugins, then writes each event
 * through LogManager.sdkLog. Every log map gets the flags track_event_adjust, track_event_facebook
 * and track_event_firebase, which containerKey computes from the static SDKEventBody; setEventBody
 * must run before tracking, or the flags are left out. trackEvent calls the plugins only when
 * SdkSwitch does not report the efun SDK in use, and trackOnlyLog never calls them.
 * trackRegisterEvent and trackRevenueEvent always call them. trackRevenueEvent also sends
 * first_purchase once, guarded by a boolean in the file cache.
 */
package com.velsavik.sdk.base.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.StringDef;

import com.velsavik.sdk.base.plugin.PluginAdjust;
import com.velsavik.sdk.base.plugin.PluginFacebook;
import com.velsavik.sdk.base.plugin.PluginFirebase;
import com.velsavik.sdk.base.utils.SdkSwitch;
import com.velsavik.sdk.bean.GoatEventParams;
import com.velsavik.sdk.bean.GoatEventWithPriceParams;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.GsonUtils;
import com.velsavik.sdk.event.LogManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SDKTrackManager {

    /**
     * 必须上传的常用事件名称
     */
    private final List<String> mustTrackEventNames =
            Arrays.asList(
                    SDKEventName.LOGIN_START,
                    SDKEventName.LOGIN_SUCCESS,
                    SDKEventName.LOGIN_FAILURE,
                    SDKEventName.LOGIN_ERROR,
                    SDKEventName.DEPRECATED_VISITOR_REG,
                    SDKEventName.REVENUE,
                    SDKEventName.FIRST_PURCHASE);
    /**
     * 需要过滤的三方平台
     *
     * */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            ThirdTrackingType.ADJUST,
            ThirdTrackingType.FIREBASE,
            ThirdTrackingType.FACEBOOK
    })
    private @interface ThirdTrackingType {
        // Each value becomes the suffix of a log key; for example, ADJUST gives
        // "track_event_adjust".
        String ADJUST =  "adjust";
        String FACEBOOK =  "facebook";
        String FIREBASE =  "firebase";
    }

    /**
     * Static, so the body passed to setEventBody is shared by every caller; while it is null,
     * containerKey adds no flags.
     */
    private static SDKEventBody eventBody;

    private static SDKTrackManager INSTANCE;
    /**
     * File-cache key for the boolean recording that first_purchase was sent; this class only ever
     * sets it to true.
     */
    private static final String IAP_FIRST_KEY = "goat_first_pay";

    private SDKTrackManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SDKTrackManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SDKTrackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDKTrackManager();
                }
            }

        }
        return INSTANCE;
    }

    public void setEventBody(SDKEventBody eventBody) {
        SDKTrackManager.eventBody = eventBody;
    }

    /**
     * Writes "1" under track_event_<type> when that platform's map in eventBody has eventKey as a
     * key, else "0", replacing any earlier value for that key. Example: with eventBody.adjust =
     * {"revenue": ...} and eventKey "revenue", track_event_adjust becomes "1"; with
     * eventBody.adjust null it becomes "0". A null eventBody leaves the map untouched.
     */
    private void containerKey(HashMap<String, Object> map, @ThirdTrackingType String type, String eventKey) {
        if (null == eventBody) {
            return;
        }
        switch (type) {
            case ThirdTrackingType.FACEBOOK:
                if (null != eventBody.facebook && eventBody.facebook.containsKey(eventKey)) {
                    map.put("track_event_" + type, "1");
                } else {
                    map.put("track_event_" + type, "0");
                }
                // Runs after the lookup, so a revenue event always reports "1" for Facebook even
                // when its map lacks the key; Adjust gets no such override.
                if (eventKey.equals(SDKEventName.REVENUE)) {
                    map.put("track_event_" + type, "1");
                }
                break;
            case ThirdTrackingType.ADJUST:
                if (null != eventBody.adjust && eventBody.adjust.containsKey(eventKey)) {
                    map.put("track_event_" + type, "1");
                } else {
                    map.put("track_event_" + type, "0");
                }
                break;
            case ThirdTrackingType.FIREBASE:
                if (null != eventBody.firebase && eventBody.firebase.containsKey(eventKey)) {
                    map.put("track_event_" + type, "1");
                } else {
                    map.put("track_event_" + type, "0");
                }
                // Same revenue override as for Facebook, applied after the lookup.
                if (eventKey.equals(SDKEventName.REVENUE)) {
                    map.put("track_event_" + type, "1");
                }
                break;
        }
    }

    /**
     * Overload with no parameters, so the log map starts empty.
     */
    public void trackEvent(Context context, String eventName) {
        trackEvent(context, eventName, null);
    }

    public void trackEvent(Context context, String eventName, GoatEventParams eventParams) {
        // A null or empty name sends nothing to any plugin and writes no log.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The params' map form is copied into a fresh HashMap, so the flags added below go into
        // this copy; null params give an empty map.
        HashMap<String, Object> map = eventParams == null
                ? new HashMap<>() :
                new HashMap<>(GsonUtils.class2Map(eventParams));
        // efun
        if (!SdkSwitch.getInstance().isUseEfunSDK(context)) {
            // Plugins are reached only when isUseEfunSDK is false. Priced params become a GoatPay,
            // sent as a revenue event under eventName to Adjust and Firebase only; Facebook is not
            // called, and the map is not passed to any plugin in that branch.
            if (eventParams instanceof GoatEventWithPriceParams) {
                GoatPay pay = new GoatPay() ;
                pay.setAmount(((GoatEventWithPriceParams)eventParams).amount);
                pay.setCurrency(((GoatEventWithPriceParams)eventParams).currency);
                PluginAdjust.getInstance().trackRevenueEvent(context,eventName,pay);
                PluginFirebase.getInstance().trackRevenueEvent(context,eventName,pay);
            } else {
                // adjust 上报事件
                PluginAdjust.getInstance().trackEvent(context, eventName, map);
                // firebase 上报事件
                PluginFirebase.getInstance().trackEvent(context, eventName, map);
                // facebook 上报事件
                PluginFacebook.getInstance().trackEvent(context, eventName, map);

            }
        }
        // The log is written whether or not plugins were called, and its flags reflect eventBody,
        // not what was actually dispatched.
        Log.i("GoatSDK", "Upload event : " + eventName);
        containerKey(map, ThirdTrackingType.ADJUST, eventName);
        containerKey(map, ThirdTrackingType.FACEBOOK, eventName);
        containerKey(map, ThirdTrackingType.FIREBASE, eventName);
        LogManager.getInstance().sdkLog(context, eventName, map);
    }

    /**
     * Unlike trackEvent, this does not check SdkSwitch. Adjust and Firebase get
     * DEPRECATED_VISITOR_REG while Facebook gets COMPLETE_REGISTRATION, and the Facebook flag
     * below is checked against COMPLETE_REGISTRATION to match.
     */
    public void trackRegisterEvent(Context context) {
        PluginAdjust.getInstance().trackEvent(context, SDKEventName.DEPRECATED_VISITOR_REG);
        PluginFacebook.getInstance().trackEvent(context, SDKEventName.COMPLETE_REGISTRATION);
        PluginFirebase.getInstance().trackEvent(context, SDKEventName.DEPRECATED_VISITOR_REG);
        Log.i("GoatSDK", "Upload event : " + SDKEventName.DEPRECATED_VISITOR_REG);
        HashMap<String, Object> map = new HashMap<>();
        containerKey(map, ThirdTrackingType.ADJUST, SDKEventName.DEPRECATED_VISITOR_REG);
        containerKey(map, ThirdTrackingType.FACEBOOK, SDKEventName.COMPLETE_REGISTRATION);
        containerKey(map, ThirdTrackingType.FIREBASE, SDKEventName.DEPRECATED_VISITOR_REG);
        // One log entry only, under DEPRECATED_VISITOR_REG, even though Facebook received a
        // different name.
        LogManager.getInstance().sdkLog(context, SDKEventName.DEPRECATED_VISITOR_REG, map);
    }

    /**
     * Sends revenue to all three plugins without checking SdkSwitch, logs amount and currency,
     * then passes the same map to trackFirstPurchase. goatPay must be non-null, since its getters
     * are called directly.
     */
    public void trackRevenueEvent(Context context, GoatPay goatPay) {
        // adjust event
        PluginAdjust.getInstance().trackRevenueEvent(context, SDKEventName.REVENUE, goatPay);
        // firebase event
        PluginFirebase.getInstance().trackRevenueEvent(context, SDKEventName.REVENUE, goatPay);
        // facebook event
        PluginFacebook.getInstance().trackRevenueEvent(context, SDKEventName.REVENUE, goatPay);

        HashMap<String, Object> map = new HashMap<>();
        map.put("amount", goatPay.getAmount());
        map.put("currency", goatPay.getCurrency());
        Log.i("GoatSDK", "Upload event : " + SDKEventName.REVENUE);
        // containerKey forces revenue to "1" for Facebook and Firebase, so here only the Adjust
        // flag depends on eventBody.
        containerKey(map, ThirdTrackingType.ADJUST, SDKEventName.REVENUE);
        containerKey(map, ThirdTrackingType.FACEBOOK, SDKEventName.REVENUE);
        containerKey(map, ThirdTrackingType.FIREBASE, SDKEventName.REVENUE);

        LogManager.getInstance().sdkLog(context, SDKEventName.REVENUE, map);

        // The map already holds amount, currency and the revenue flags; trackFirstPurchase
        // overwrites those flags in place for first_purchase.
        trackFirstPurchase(context, map);
    }

    /**
     * 首次充值时上报 first_purchase 事件，仅上报一次
     */
    private void trackFirstPurchase(Context context, HashMap<String, Object> map) {
        // The default is false, so the first revenue sent while the flag is absent also sends
        // first_purchase; every later call finds true and does nothing.
        boolean firstPurchase = Cache.getInstance().getFileCache(context).readBoolean(IAP_FIRST_KEY, false);
        if (!firstPurchase) {
            PluginAdjust.getInstance().trackEvent(context, SDKEventName.FIRST_PURCHASE);
            PluginFacebook.getInstance().trackEvent(context, SDKEventName.FIRST_PURCHASE);
            PluginFirebase.getInstance().trackEvent(context, SDKEventName.FIRST_PURCHASE);

            // The flag is set before the log is written, so first_purchase is not sent again even
            // if the logging below throws.
            Cache.getInstance().getFileCache(context).writeBoolean(IAP_FIRST_KEY, true);
            Log.i("GoatSDK", "Upload event : " + SDKEventName.FIRST_PURCHASE);
            // The forced "1" applies only to revenue, so for first_purchase all three flags come
            // from eventBody.
            containerKey(map, ThirdTrackingType.ADJUST, SDKEventName.FIRST_PURCHASE);
            containerKey(map, ThirdTrackingType.FACEBOOK, SDKEventName.FIRST_PURCHASE);
            containerKey(map, ThirdTrackingType.FIREBASE, SDKEventName.FIRST_PURCHASE);
            LogManager.getInstance().sdkLog(context, SDKEventName.FIRST_PURCHASE, map);
        }
    }

    /**
     * 特定的事件名称，仅输出到log
     */
    public void trackOnlyLog(Context context, String eventName) {
        trackOnlyLog(context, eventName, null);
    }

    /**
     * Builds the same map and flags as trackEvent but calls no plugin, so the event reaches
     * LogManager only.
     */
    public void trackOnlyLog(Context context, String eventName, GoatEventParams eventParams) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        HashMap<String, Object> map = eventParams == null
                ? new HashMap<>() :
                new HashMap<>(GsonUtils.class2Map(eventParams));

        Log.i("GoatSDK", "Upload event : " + eventName);
        containerKey(map, ThirdTrackingType.ADJUST, eventName);
        containerKey(map, ThirdTrackingType.FACEBOOK, eventName);
        containerKey(map, ThirdTrackingType.FIREBASE, eventName);

        LogManager.getInstance().sdkLog(context, eventName, map);
    }

}

/*
 * Turns app-side event names and parameter maps into Firebase Analytics events. The singleton is
 * created lazily. It drops every event until setEventsMap supplies a map containing the event
 * name, and the mapped value is the name actually logged. The FirebaseAnalytics instance is
 * fetched once with the first Context passed in and then reused.
 */
package com.velsavik.sdk.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrackEvent {
    private static TrackEvent instance;

    private FirebaseAnalytics logger;

    /**
     * Maps the caller's event name to the Firebase event name. It stays null until setEventsMap is
     * called, and while null every event is rejected.
     */
    private Map<String, String> mEventsMap;

    private TrackEvent() {

    }

    public static TrackEvent getInstance() {
        if (instance == null) {
            instance = new TrackEvent();
        }
        return instance;
    }

    /**
     * Only the first Context is used; later ones are ignored once the logger is cached.
     */
    private FirebaseAnalytics getLogger(Context activity) {
        if (logger == null) {
            logger = FirebaseAnalytics.getInstance(activity);
        }

        return logger;
    }

    public void trackEvent(Context activity, String event, HashMap<String, Object> data) {
        if (invalidEventName(event)) {
            Log.e("plugin-firebase", "invalid event name :" + event);
            return;
        }
        Bundle bundle = new Bundle();
        // Only Double, Integer, Long and String values are copied. Others, such as Float, Boolean
        // or null, are skipped silently, so their keys never reach Firebase.
        if (data != null && !data.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object obj = entry.getValue();
                if (obj instanceof Double) {
                    bundle.putDouble(entry.getKey(), Double.parseDouble(obj.toString()));
                } else if (obj instanceof Integer) {
                    bundle.putInt(entry.getKey(), Integer.parseInt(obj.toString()));
                } else if (obj instanceof Long) {
                    bundle.putLong(entry.getKey(), Long.parseLong(obj.toString()));
                } else if (obj instanceof String) {
                    bundle.putString(entry.getKey(), obj.toString());
                }
            }
        }
        // Logs under the mapped name, e.g. a map entry "buy" -> "purchase" logs the event as
        // "purchase".
        String fbEvent = getEventValue(event);
        FirebaseAnalytics logger = getLogger(activity);
        logger.logEvent(fbEvent, bundle);
    }

    public void trackRevenueEvent(Context context, String event, double revenue, String currency) {
        if (invalidEventName(event)) {
            Log.e("plugin-firebase", "invalid event name :" + event);
            return;
        }
        Bundle bundle = new Bundle();
        // The same amount is sent under both "value" and "price", with the currency code under
        // "currency".
        bundle.putDouble("value", revenue);
        bundle.putDouble("price", revenue);
        bundle.putString("currency", currency);

        String fbEvent = getEventValue(event);
        FirebaseAnalytics logger = getLogger(context);
        logger.logEvent(fbEvent, bundle);
    }

    private boolean invalidEventName(String event) {
        // Uses containsKey, so a name mapped to a null value still passes this check.
        return mEventsMap == null || !mEventsMap.containsKey(event);
    }

    /**
     * Keeps the caller's map by reference, so later changes to that map change which events are
     * accepted.
     */
    public void setEventsMap(Map<String, String> map) {
        this.mEventsMap = map;
    }

    private String getEventValue(String event) {
        if (mEventsMap == null) {
            return "unknown";
        }
        return mEventsMap.get(event);
    }
}

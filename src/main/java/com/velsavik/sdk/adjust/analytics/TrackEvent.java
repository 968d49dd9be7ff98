/*
 * Keeps a singleton that turns app event names into Adjust events. Each name is looked up in the
 * map given to setEventsMap, which yields the Adjust event token, and names missing from the map
 * are logged and dropped. setEventsMap must be called before tracking, or every event is rejected.
 * Plain events carry their parameters as partner parameters, and revenue events also set an amount
 * and a currency.
 */
package com.velsavik.sdk.adjust.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Map;

public class TrackEvent {
    private static final String TAG = "plugin-adjust";
    private static volatile TrackEvent instance;
    private Map<String, String> mEventsMap;

    private TrackEvent(){

    }

    /**
     * Double-checked locking on the volatile field creates the single instance lazily.
     */
    public static TrackEvent getInstance() {
        if (instance == null) {
            synchronized (TrackEvent.class) {
                if (instance == null) {
                    instance = new TrackEvent();
                }
            }
        }
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventParams) {
        if (invalidEventName(eventName)) {
            Log.e(TAG, "invalid event name :" + eventName);
            return;
        }
        AdjustEvent event = new AdjustEvent(transformByName(eventName));
        if (eventParams != null) {
            for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                String key = entry.getKey();
                // Values are turned into strings by concatenation, so 3 becomes "3" and a null
                // value becomes "null".
                String value = "" + entry.getValue();
                event.addPartnerParameter(key, value);
            }
        }
        Adjust.trackEvent(event);
    }

    public void trackRevenueEvent(String eventName, double revenue, String currency, Map<String, String> eventParams) {
        // A revenue event needs a non-empty currency and a positive amount, and these are checked
        // before the name. A revenue of 0.0 or below is dropped.
        if (TextUtils.isEmpty(currency) || revenue <= 0) {
            Log.e(TAG, "Missing Event Token or Currency");
            return;
        }
        if (invalidEventName(eventName)) {
            Log.e(TAG, "invalid event name :" + eventName);
            return;
        }
        AdjustEvent event = new AdjustEvent(transformByName(eventName));
        if (eventParams != null) {
            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                event.addPartnerParameter(key, value);
            }
        }
        event.setRevenue(revenue, currency);
        Adjust.trackEvent(event);
    }

    private String transformByName(String eventName) {
        return mEventsMap.get(eventName);
    }

    private boolean invalidEventName(String eventName) {
        return mEventsMap == null || !mEventsMap.containsKey(eventName);
    }

    /**
     * The map is kept by reference, so later changes to it affect lookups.
     */
    public void setEventsMap(Map<String, String> eventsMap) {
        this.mEventsMap = eventsMap;
    }
}

// Stand-in for the Efun Google proxy: EfunFirebaseAnalytics.logEvent records each event name and params.
package com.efun.google;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class EfunGoogleProxy {

    public static class EfunFirebaseAnalytics {
        private static final List<String> names = new ArrayList<>();
        private static final List<Bundle> params = new ArrayList<>();

        public static synchronized void logEvent(Activity activity, String eventName, Bundle bundle) {
            names.add(eventName);
            params.add(bundle == null ? new Bundle() : new Bundle(bundle));
        }

        // ------------------------------------------------------------ test hooks

        public static synchronized List<String> getEventNames() {
            return new ArrayList<>(names);
        }

        public static synchronized List<Bundle> getEventParams() {
            return new ArrayList<>(params);
        }

        public static synchronized void reset() {
            names.clear();
            params.clear();
        }
    }
}

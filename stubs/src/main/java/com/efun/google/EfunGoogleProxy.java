// Stand-in for the Efun Google proxy: EfunFirebaseAnalytics.logEvent accepts each event and records nothing.
package com.efun.google;

import android.app.Activity;
import android.os.Bundle;

public class EfunGoogleProxy {

    public static class EfunFirebaseAnalytics {
        public static synchronized void logEvent(Activity activity, String eventName, Bundle bundle) {
        }
    }
}

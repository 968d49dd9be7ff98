// Stand-in for the Facebook SDK's AppEventsLogger (4.x): records logged events in memory.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";

    private static final List<LoggedEvent> events = new ArrayList<>();

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    /** Activates app-event logging for the app; initializes FacebookSdk from the manifest if needed. */
    public static void activateApp(Application application) {
        // This only initializes FacebookSdk and records no activation event, whereas the SDK's
        // activateApp also logs an app activation.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application);
        }
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(FacebookSdk.getApplicationId());
    }

    public void logEvent(String eventName) {
        record(new LoggedEvent(applicationId, eventName, null, new Bundle()));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        if (purchaseAmount == null || currency == null) {
            return; // the SDK only logs a developer error for these
        }
        Bundle params = new Bundle();
        params.putString(EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        record(new LoggedEvent(applicationId, EVENT_NAME_PURCHASED, purchaseAmount.doubleValue(), params));
    }

    private static synchronized void record(LoggedEvent event) {
        events.add(event);
    }

    /** One logged event: name, optional value to sum, parameters. */
    public static final class LoggedEvent {
        public final String applicationId;
        public final String name;
        public final Double valueToSum;
        public final Bundle params;

        LoggedEvent(String applicationId, String name, Double valueToSum, Bundle params) {
            this.applicationId = applicationId;
            this.name = name;
            this.valueToSum = valueToSum;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + (valueToSum != null ? " " + valueToSum : "") + " " + params;
        }
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}

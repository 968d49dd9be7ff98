// Stand-in for the Efun Adjust proxy: records revenue events (event key, amount, currency).
package com.efun.ads.adjust;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EfunAdjustProxy {
    private static final EfunAdjustProxy INSTANCE = new EfunAdjustProxy();

    private final List<String[]> revenueEvents = new ArrayList<>();

    private EfunAdjustProxy() {
    }

    public static EfunAdjustProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void adjustRevenueTracking(Context context, String eventKey, String amount, String currency) {
        revenueEvents.add(new String[]{eventKey, amount, currency});
    }

    // ---------------------------------------------------------------- test hooks

    /** {eventKey, amount, currency} per call, in order. */
    public synchronized List<String[]> getRevenueEvents() {
        return new ArrayList<>(revenueEvents);
    }

    public synchronized void reset() {
        revenueEvents.clear();
    }
}

// Stand-in for the Efun Adjust proxy: accepts revenue events (event key, amount, currency) and records nothing.
package com.efun.ads.adjust;

import android.content.Context;

public class EfunAdjustProxy {
    private static final EfunAdjustProxy INSTANCE = new EfunAdjustProxy();

    private EfunAdjustProxy() {
    }

    public static EfunAdjustProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void adjustRevenueTracking(Context context, String eventKey, String amount, String currency) {
    }
}

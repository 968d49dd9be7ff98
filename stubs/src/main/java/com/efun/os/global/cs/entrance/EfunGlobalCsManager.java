// Stand-in for the Efun customer-service entry point: records each opening with a copy of its parameters.
package com.efun.os.global.cs.entrance;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EfunGlobalCsManager {
    private static final List<Map<String, String>> openings = new ArrayList<>();

    private EfunGlobalCsManager() {
    }

    public static synchronized void startCustomerServiceSystem(Context context, Map<String, String> params) {
        openings.add(params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params));
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized List<Map<String, String>> getOpenings() {
        return new ArrayList<>(openings);
    }

    public static synchronized void reset() {
        openings.clear();
    }
}

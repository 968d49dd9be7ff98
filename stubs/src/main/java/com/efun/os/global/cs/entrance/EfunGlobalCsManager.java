// Stand-in for the Efun customer-service entry point: accepts each opening and records nothing.
package com.efun.os.global.cs.entrance;

import android.content.Context;

import java.util.Map;

public final class EfunGlobalCsManager {

    private EfunGlobalCsManager() {
    }

    public static synchronized void startCustomerServiceSystem(Context context, Map<String, String> params) {
    }
}

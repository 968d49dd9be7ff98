/*
 * Logs integration stages at error level and module versions at info level, each under its own
 * fixed tag.
 */
package com.velsavik.sdk;

import android.util.Log;

public class Logger {
    public static void integration(String stage, String content){
        Log.e("GT_INTEGRATION", String.format("%s-%s", stage, content));
    }
    public static void version(String module, String version){
        Log.i("GT_VERSION", String.format("%s:%s", module, version));
    }
}

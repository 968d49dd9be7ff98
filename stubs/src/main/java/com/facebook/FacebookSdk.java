// Stand-in for the Facebook SDK's FacebookSdk (4.x): application id and the "initialized" state (the debug switch
// and logging behaviours are accepted and ignored).
// Initialized once an application id is known: setApplicationId(id) or sdkInitialize(context) with the
// manifest meta-data com.facebook.sdk.ApplicationId (AppEventsLogger.activateApp tries the latter).
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class FacebookSdk {
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile boolean initialized;
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationId == null) {
            applicationId = readApplicationId(context);
        }
        initialized = applicationId != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
        initialized = id != null && !id.isEmpty();
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    static String readApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(APPLICATION_ID_PROPERTY);
            if (value == null) {
                return null;
            }
            String id = value.toString();
            return id.startsWith("fb") && id.length() > 2 && Character.isDigit(id.charAt(2)) ? id.substring(2) : id;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

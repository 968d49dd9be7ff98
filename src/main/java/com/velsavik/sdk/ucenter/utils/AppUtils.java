package com.velsavik.sdk.ucenter.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers for the other games listed in the profile's games tab.
 */
public class AppUtils {

    /**
     * True only when the package is installed and has a launch intent, so the caller can start it
     * straight away.
     */
    public static boolean checkPackInfo(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Opens the package's store page in the Play Store app, or in a browser if there is no store
     * app. NEW_TASK lets a non-activity context start it.
     */
    public static void rateNow(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }
}

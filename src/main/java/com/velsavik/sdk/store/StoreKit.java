package com.velsavik.sdk.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;

/**
 * Opens the app's Google Play page.
 */
public class StoreKit {

    /**
     * There is no in-app review library here, so the review goes through the store listing. The
     * dispatcher gets success once the listing is opened, or an error if nothing can open it.
     */
    public void googleReview(Activity activity, GoatIDispatcher<None> dispatcher) {
        if (openListing(activity, activity.getPackageName())) {
            GoatIDispatcherManager.getInstance().onSuccess(dispatcher, "success", new None());
        } else {
            GoatIDispatcherManager.getInstance().onError(dispatcher, new Exception("No app can open the store page"));
        }
    }

    /**
     * Opens the Play Store app, or the Play web page when the store app is missing.
     */
    public void gotoMarket(Activity activity, String packageName) {
        openListing(activity, packageName);
    }

    private boolean openListing(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                return true;
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }
}

/*
 * Fans SDK calls out to the Adjust, Firebase and Facebook plugin singletons, calling each in that
 * fixed order. Some calls go to only one or two plugins.
 */
package com.velsavik.sdk.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.share.SharePicture;

public class PluginManager {

    private static PluginManager INSTANCE;

    private PluginManager() {
        super();
    }

    /**
     * Lazily creates the single manager; it holds no state of its own.
     */
    public static PluginManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginManager();
                }
            }
        }
        return INSTANCE;
    }

    public void preLoad(Application application) {
        PluginAdjust.getInstance().preLoad(application);
        PluginFirebase.getInstance().preLoad(application);
        PluginFacebook.getInstance().preLoad(application);
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        PluginAdjust.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        PluginFirebase.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        PluginFacebook.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Facebook is not included here; only Adjust and Firebase receive third-party id linking.
     */
    public void relationThirdId(Context context, String url, String userId) {
        PluginAdjust.getInstance().relationThirdId(context, url, userId);
        PluginFirebase.getInstance().relationThirdId(context, url, userId);
    }

    /**
     * Goes straight to PluginFirebase.uploadToken, which reports its result through dispatcher.
     */
    public void uploadFirebaseToken(Context context, String userId, GoatIDispatcher<None> dispatcher) {
        PluginFirebase.getInstance().uploadToken(context, userId, dispatcher);
    }

    /**
     * Only the key "facebook" is routed. Any other key does nothing and never calls dispatcher.
     */
    public void share(Activity activity, String key, SharePicture sharePicture, GoatIDispatcher<None> dispatcher) {
        if (key.equals("facebook")) {
            PluginFacebook.getInstance().share(activity, sharePicture, dispatcher);
        }
    }
}

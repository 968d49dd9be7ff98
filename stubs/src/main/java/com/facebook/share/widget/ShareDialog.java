// Stand-in for the Facebook SDK's ShareDialog (4.x): shares through the (simulated) Facebook app or web dialog.
// Links and photos can always be shown (the Facebook app is installed). The outcome goes through the registered
// CallbackManager on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookServer;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;
    private CallbackManagerImpl callbackManager;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (contentType == null) {
            return false;
        }
        if (ShareLinkContent.class.isAssignableFrom(contentType)) {
            return true;
        }
        return SharePhotoContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> shareCallback) {
        if (!(manager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callbackManager = (CallbackManagerImpl) manager;
        this.callback = shareCallback;
        callbackManager.registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, this::handleResult);
    }

    public void show(ShareContent content) {
        final CallbackManagerImpl manager = callbackManager;
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent result = new Intent();
            String invalid = FacebookServer.validate(content);
            if (invalid != null) {
                result.putExtra(FacebookServer.EXTRA_ERROR, invalid);
            } else {
                result.putExtra(FacebookServer.EXTRA_POST_ID, FacebookServer.publish(content));
            }
            if (manager == null || !manager.onActivityResult(CallbackManagerImpl.SHARE_REQUEST_CODE, Activity.RESULT_OK, result)) {
                handleResult(Activity.RESULT_OK, result);
            }
        });
    }

    private boolean handleResult(int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> target = callback;
        if (target == null) {
            return false;
        }
        if (data.hasExtra(FacebookServer.EXTRA_ERROR)) {
            target.onError(new FacebookException(data.getStringExtra(FacebookServer.EXTRA_ERROR)));
        } else {
            target.onSuccess(new Sharer.Result(data.getStringExtra(FacebookServer.EXTRA_POST_ID)));
        }
        return true;
    }
}

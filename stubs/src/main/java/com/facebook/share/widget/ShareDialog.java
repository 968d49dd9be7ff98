// Stand-in for the Facebook SDK's ShareDialog (4.x): shares through the (simulated) Facebook app, started for a
// result from the given activity. Links and photos can always be shown (the Facebook app is installed). Content that
// cannot be shared fails at once; else the post is made, and the callback told, only when the host hands its
// onActivityResult to the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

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
    private static final String ACTION_SHARE = "com.facebook.SHARE";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;
    private ShareContent shown;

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
        this.callback = shareCallback;
        ((CallbackManagerImpl) manager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, this::handleResult);
    }

    public void show(ShareContent content) {
        String invalid = FacebookServer.validate(content);
        if (invalid != null) {
            callback.onError(new FacebookException(invalid));
            return;
        }
        shown = content;
        activity.startActivityForResult(new Intent(ACTION_SHARE), CallbackManagerImpl.SHARE_REQUEST_CODE);
    }

    /** The Facebook app's answer: OK when the user posted what was shown. */
    private boolean handleResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result(FacebookServer.publish(shown)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}

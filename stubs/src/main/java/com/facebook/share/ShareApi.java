// Stand-in for the Facebook SDK's ShareApi (4.x): posts content directly for the current user, which needs the
// publish_actions permission on the current AccessToken. The result is delivered on the main looper.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookServer;
import com.facebook.share.model.ShareContent;

public final class ShareApi {

    private ShareApi() {
    }

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            String invalid = FacebookServer.validate(content);
            if (invalid != null) {
                if (callback != null) {
                    callback.onError(new FacebookException(invalid));
                }
            } else if (token == null || !token.getPermissions().contains("publish_actions")) {
                if (callback != null) {
                    callback.onError(new FacebookException("Sharing requires the publish_actions permission."));
                }
            } else {
                String postId = FacebookServer.publish(content);
                if (callback != null) {
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}

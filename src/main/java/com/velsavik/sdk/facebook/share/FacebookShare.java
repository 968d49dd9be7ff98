/*
 * Shares a link or a single picture through the SDK share dialog and reports the outcome to a
 * ShareCallback. share picks the content from the picture's type. A link goes to the link dialog,
 * while a local picture or a screenshot of the activity's window becomes one photo. When the photo
 * dialog cannot show, the photo path publishes directly if the token has the publish permission;
 * otherwise it shows a toast and fails. Dialog results arrive through onActivityResult, which uses
 * one lazily created CallbackManager shared by both paths.
 */
package com.velsavik.sdk.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.share.ShareCallback;
import com.velsavik.sdk.share.ShareLinkPicture;
import com.velsavik.sdk.share.ShareLocalPicture;
import com.velsavik.sdk.share.SharePicture;
import com.velsavik.sdk.share.ShareScreenshotPicture;

import java.util.ArrayList;
import java.util.List;

public class FacebookShare {
    public static final int SHARE = 0xE65;
    private CallbackManager callbackManager;
    /**
     * Set on every share call. The link path reads this field when its result arrives, so that
     * result goes to whichever callback the latest share call stored.
     */
    private ShareCallback callback;
    private static volatile FacebookShare instance;

    private FacebookShare() {
    }

    public static FacebookShare getInstance() {
        if (instance == null) {
            instance = new FacebookShare();
        }
        return instance;
    }

    public void share(Activity activity, SharePicture object, ShareCallback callback) {
        this.callback = callback;
        Bitmap bitmap = null;
        SharePhotoContent content;
        // Any other type, or a null picture, leaves bitmap null and ends in the "SharePhotoContent
        // is null" failure.
        if (object instanceof ShareLinkPicture) {
            shareLinkPicture(activity, ((ShareLinkPicture) object));
        } else {
            if (object instanceof ShareLocalPicture) {
                bitmap = ((ShareLocalPicture) object).toBitmap();
            } else if (object instanceof ShareScreenshotPicture) {
                // Captures the whole window from the decor view's drawing cache. A null cache
                // leads to the failure branch below.
                activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                bitmap = activity.getWindow().getDecorView().getDrawingCache();
            }
            if (bitmap != null) {
                // The single bitmap becomes the only photo of the content.
                List<SharePhoto> photos = new ArrayList<>();
                photos.add(new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build());
                content = new SharePhotoContent.Builder()
                        .addPhotos(photos)
                        .build();
                shareLocalPhotoImpl(activity, callback, content);
            } else {
                shareLocalPhotoImpl(activity, callback, null);
            }
        }
    }

    private void shareLinkPicture(final Activity activity, ShareLinkPicture object) {
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("plugin-facebook", "onSuccess");
                if (result != null) {
                    Log.d("plugin-facebook", "onSuccess,post id:" + result.getPostId());
                }
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFailure("Cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (error != null) {
                    Log.d("plugin-facebook", "onError:" + error.getMessage());
                }
                if (callback != null) {
                    callback.onFailure(error.getMessage());
                }
            }
        };
        ShareDialog shareDialog = new ShareDialog(activity);
        // Created once and shared with the photo path, so onActivityResult can route results of
        // either kind.
        if (null == callbackManager) {
            callbackManager = CallbackManager.Factory.create();
        }

        shareDialog.registerCallback(callbackManager, shareCallback);
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

        // Without a URL the content carries no link, but it is still built and shown.
        if (!TextUtils.isEmpty(object.shareLinkUrl)) {
            builder.setContentUrl(Uri.parse(object.shareLinkUrl));
        }

        ShareLinkContent linkContent = builder.build();


        // When the dialog cannot be shown, an error is logged and the callback gets a failure.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(linkContent);
        } else {
            Log.e("plugin-facebook", "shareDialog.show return false!");
            if (callback != null) {
                callback.onFailure("shareDialog.show return false!");
            }
        }
    }

    private void shareLocalPhotoImpl(final Activity activity, final ShareCallback callback, SharePhotoContent object) {
        // Null content means no picture could be built, so the failure is reported and nothing is
        // shown.
        if (null == object) {
            if (callback != null) {
                callback.onFailure("SharePhotoContent is null");
            }
            return;
        }

        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("plugin-facebook", "onSuccess");
                if (result != null) {
                    Log.d("plugin-facebook", "postId:" + result.getPostId());
                }
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void onCancel() {
                Log.d("plugin-facebook", "onCancel");
                if (callback != null) {
                    callback.onFailure("Cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("plugin-facebook", "onError");
                if (error != null) {
                    Log.d("plugin-facebook", "onError:" + error.getMessage());
                    error.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(error.getMessage());
                }
            }
        };

        ShareDialog shareDialog = new ShareDialog(activity);

        if (null == callbackManager) {
            callbackManager = CallbackManager.Factory.create();
        }

        shareDialog.registerCallback(callbackManager, shareCallback);

        // Attempts run in this order: the dialog if it can show photos, then direct publishing
        // through ShareApi if the publish permission is held, and otherwise a toast and a failure.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            shareDialog.show(object);
        } else if (hasPublishPermission()) {
            ShareApi.share(object, shareCallback);
        } else {

            // The toast is posted to the UI thread, while the failure callback below runs on the
            // calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toaster.show(activity, "facebook app is not installed");
                }
            });

            if (callback != null) {
                callback.onFailure("facebook app is not installed and no publish_actions permission");
            }
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when there is a current token whose granted permissions contain
        // "publish_actions".
        return (accessToken != null) && accessToken.getPermissions().contains("publish_actions");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skipped until a share has created the manager, so results that arrive before any share
        // are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}

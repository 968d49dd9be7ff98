/*
 * Wraps a GoatIDispatcher so that a loading view appears when the wrapper is built and is
 * dismissed before any outcome is passed on. Success, failure and error are each forwarded through
 * the GoatIDispatcherManager singleton. Failures other than code 101, and every error, also show a
 * toast with the message. Show and dismiss are posted through runOnUiThread, so the network layer
 * may call back on any thread.
 */
package com.velsavik.sdk.http.callback;

import android.app.Activity;
import android.text.TextUtils;

import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.views.ViewManager;

public class GoatIDispatcherWithLoading<T> implements GoatIDispatcherCallback<T> {

    private final GoatIDispatcher<T> iDispatcher;
    private final Activity activity;

    public GoatIDispatcherWithLoading(Activity activity, GoatIDispatcher<T> iDispatcher) {
        this.iDispatcher = iDispatcher;
        this.activity = activity;
        // Loading starts in the constructor, so create the wrapper just before the request goes
        // out; each of the three callbacks dismisses it.
        this.show();
    }

    @Override
    public void onSuccess(String message, T data) {
        this.dismiss();
        GoatIDispatcherManager.getInstance().onSuccess(this.iDispatcher, message, data);
    }

    @Override
    public void onFailure(int code, String message) {
        this.dismiss();
        // code 101 is reported without a toast
        if (code != 101) {
            Toaster.show(this.activity, message);
        }
        GoatIDispatcherManager.getInstance().onFailure(this.iDispatcher, code, message);
    }

    @Override
    public void onError(Exception e) {
        this.dismiss();

        String message = e.getMessage();

        if (!TextUtils.isEmpty(message)) {
            // A message that contains this host text is replaced by a generic timeout text before
            // the toast. A null or empty message skips the check and is passed to the toast as it
            // is.
            if (message.contains("games.com")) {
                message = "Connection timed out";
            }
        }

        Toaster.show(activity, message);
        GoatIDispatcherManager.getInstance().onError(this.iDispatcher, e);
    }

    private void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewManager.showLoading(activity);
            }
        });
    }

    private void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewManager.dismissLoading();
            }
        });
    }
}

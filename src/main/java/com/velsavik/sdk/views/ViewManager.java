/*
 * Keeps at most one loading dialog in a static field that is only read or written inside Runnables
 * posted to one main-looper handler. Because posts run in the order they were made, a
 * dismissLoading called after showLoading closes that dialog instead of racing it. The dialog is
 * built in code: a centred vertical layout holding a spinner and an optional white caption, on a
 * title-less window with a transparent background.
 */
package com.velsavik.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One global loading dialog. Every call is posted to the main thread, so any thread may call.
 * Showing again replaces the current dialog; dismissLoading closes whichever one is up.
 */
public class ViewManager {

    /**
     * Bound to the main looper, so whatever thread posts, the Runnables run on the UI thread in
     * posting order.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Null when nothing is up; touched only from posted Runnables, so it never needs locking.
     */
    private static Dialog loading;

    public static void showLoading(Activity activity) {
        showLoading(activity, null);
    }

    public static void showLoading(final Activity activity, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The old dialog is closed before the activity check, so a call with a null or
                // finishing activity still leaves nothing showing.
                dismiss();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.addView(new ProgressBar(activity));
                // A null or empty message gives a bare spinner with no caption.
                if (!TextUtils.isEmpty(message)) {
                    TextView text = new TextView(activity);
                    text.setText(message);
                    text.setTextColor(Color.WHITE);
                    layout.addView(text);
                }

                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(layout);
                // Outside taps leave it up; setCancelable is left at its default, so the back key
                // can still close it.
                dialog.setCanceledOnTouchOutside(false);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                // Stored only after show, so dismissLoading and the next showLoading find this
                // dialog.
                loading = dialog;
            }
        });
    }

    public static void dismissLoading() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (Exception e) {
                // The activity that owned it may already be gone.
                e.printStackTrace();
            }
            // Cleared even when dismiss threw, so a dead dialog is not dismissed again.
            loading = null;
        }
    }
}

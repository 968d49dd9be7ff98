package com.velsavik.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Toaster {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows a short toast on the main thread, whatever thread calls it. A null message shows as
     * "".
     */
    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String text = message == null ? "" : message;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

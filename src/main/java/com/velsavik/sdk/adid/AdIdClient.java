/*
 * Fetches advertising IDs on a Bolts background thread and delivers each result to the caller's
 * continuation on the UI thread. The Google Play ID comes from GpsAdIdClient for a game ID, and
 * the OAID comes from OaIdClient through a callback. isDependency reports whether a class name
 * loads through the context class loader.
 */
package com.velsavik.sdk.adid;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.velsavik.sdk.adid.gp.GpsAdIdClient;
import com.velsavik.sdk.adid.oaid.OaIdClient;

import java.util.concurrent.Callable;

public class AdIdClient {

    public static boolean isDependency(String classPath) {
        try {
            Thread.currentThread().getContextClassLoader().loadClass(classPath);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void getGpsAdId(final Context context, final String gameId, Continuation<String, Void> continuation) {
        Task
                .callInBackground(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return GpsAdIdClient.getAdId(context, gameId);
                    }
                })
                .continueWith(continuation, Task.UI_THREAD_EXECUTOR);
    }

    public static void getOaId(final Context context, Continuation<String, Void> continuation) {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                final String[] id = {""};
                OaIdClient.getOaId(context, new AdvertingIdCallback() {
                    @Override
                    public void getId(String ids) {
                        id[0] = ids;
                    }
                });
                return id[0];
            }
        }).continueWith(continuation, Task.UI_THREAD_EXECUTOR);
    }
}

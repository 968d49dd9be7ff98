/*
 * Holds the SDK configuration in one static field that initCfg fills from the server. fetchConfig
 * calls itself again from the failure and error callbacks until a response arrives or the retry
 * limit is passed. Once the limit is passed, it falls back to a default GoatCfg. getCfg never
 * returns null: before any response arrives, it creates and keeps a default.
 */
package com.velsavik.sdk.storage;

import android.content.Context;

import com.velsavik.sdk.bean.GoatCfg;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.GetSdkConfig;
import com.google.gson.reflect.TypeToken;

public class ConfigStorage {

    private static final int maxRetryTimes = 3;
    private static int curRetryTimes = 0;
    private static GoatCfg cfg;

    private static void fetchConfig(Context context){
        final String gameKey = MetaData.getInstance(context).getGameKey();
        // initCfg resets the counter, so each initCfg call makes at most three requests.
        curRetryTimes++;
        // Example: calls one to three each send a request; the fourth call, after three failures,
        // stores a default config instead.
        if(curRetryTimes > maxRetryTimes) {
            cfg = new GoatCfg();
            return;
        }
        GoatIDispatcherCallback<GoatCfg> callback = new GoatIDispatcherCallback<GoatCfg>() {
            @Override
            public void onSuccess(String msg, GoatCfg response) {
                // Any default that getCfg created earlier is replaced here when the response
                // arrives.
                cfg = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                fetchConfig(context);
            }

            @Override
            public void onError(Exception e) {
                fetchConfig(context);
            }
        };
        GoatHttpApi.getSdkConfig(context, new GetSdkConfig(gameKey), callback, new TypeToken<Resp<GoatCfg>>(){});
    }

    /**
     * Lazily creates a default so callers need no null check, even if the server sent a null
     * response.
     */
    public static GoatCfg getCfg(){
        if(cfg == null) {
            cfg = new GoatCfg();
        }
        return cfg;
    }

    public static void initCfg(Context context) {
        curRetryTimes = 0;
        fetchConfig(context);
    }

}

/*
 * Keeps the difference, in seconds, between a server-reported timestamp and the local clock, so
 * later callers get a server-aligned Unix time as a decimal string.
 */
package com.velsavik.sdk.http.utils;

import com.velsavik.sdk.http.bean.ReqTime;
import com.google.gson.Gson;

public class ConfigPersisted {

    /**
     * Stays 0 until persisted succeeds, so until then getTrueTimestamp returns the plain local
     * clock.
     */
    private static long diffTimestamp;

    public static <T> void persisted(T data) {
        if (data == null) return;

        Gson gson = new Gson();
        String json = gson.toJson(data);
        try {
            ReqTime reqTime = gson.fromJson(json, ReqTime.class);
            if (reqTime != null) {
                long local = System.currentTimeMillis() / 1000;
                // For example, a server value of 1000 and a local value of 990 give an offset of
                // 10, and getTrueTimestamp then adds 10 to the local seconds.
                diffTimestamp = reqTime.getTimestamp() - local;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTrueTimestamp() {
        return (System.currentTimeMillis() / 1000 + diffTimestamp) + "";
    }

}

/*
 * Serialises an object to JSON through a new Gson per call, leaving HTML characters like <
 * unescaped.
 */
package com.velsavik.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Json utils
 */
public class Json {

    public static String ToJson(Object obj) {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        return gson.toJson(obj);
    }
}

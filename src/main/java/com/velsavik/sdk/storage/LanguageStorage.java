/*
 * Resolves the game language and keeps it in the default file cache under this class's own key.
 */
package com.velsavik.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.Device;

public class LanguageStorage {

    private static final String SDK_LANGUAGE = "SDK_LANGUAGE";

    /**
     * Tries three sources in order: the value cached by this class, then WamStorage's stored
     * language, then the device language. The chosen value is written back, so later calls hit the
     * cache. A null context returns the device language and stores nothing.
     */
    public static String getGameLanguage(Context context){
        if(context == null){
            return Device.getLanguage();
        }
        String language = Cache.getInstance().getFileCache(context).readString(SDK_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            language = WamStorage.getLanguage(context);
            if(TextUtils.isEmpty(language)) {
                language = Device.getLanguage();
            }
        }
        Cache.getInstance().getFileCache(context).writeString(SDK_LANGUAGE, language);
        return language;
    }

    public static void setGameLanguage(Context context, String language){
        Cache.getInstance().getFileCache(context).writeString(SDK_LANGUAGE, language);
    }


}

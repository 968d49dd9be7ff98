/*
 * Reads string values from the app manifest's meta-data through a process-wide singleton that
 * keeps the first context it gets and caches the meta-data Bundle on first use. The game id, game
 * key, platform and environment helpers all go through getValue, which turns missing entries into
 * "". Some of these helpers swap values when the platform meta-data names one particular platform.
 */
package com.velsavik.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MetaData {

    public Context context;
    private static volatile MetaData INSTANCE;
    private Bundle metaData;

    private MetaData(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on a volatile field; a later call replaces the stored context only if
     * it is null, so the context passed first is the one kept.
     */
    public static MetaData getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MetaData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MetaData(context);
                }
            }
        }
        if (INSTANCE.context == null) {
            INSTANCE.context = context;
        }

        return INSTANCE;
    }

    @SuppressWarnings("ConstantConditions")
    public Bundle getBundle() {
        // Loaded once; if the lookup fails or the manifest has no meta-data, metaData stays null
        // and the next call tries again.
        if (metaData == null) {
            //读取Mate-data
            ApplicationInfo appInfo;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(
                  context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = appInfo.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }

    /**
     * Writes into the cached Bundle only, so later getValue calls on this instance see the value;
     * without a bundle it does nothing.
     */
    public void setValue(String key, String value) {
        if(getBundle() == null){
            return;
        }
        getBundle().putString(key, value);
    }

    public String getValue(String key) {
        String value = null;
        Bundle bundle = getBundle();
        // Any stored type is turned into a string, e.g. integer meta-data 10002 reads as "10002";
        // a missing key or bundle gives "".
        Object metaValue = bundle != null ? bundle.get(key) : null;
        if (metaValue != null) {
            value = metaValue.toString();
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * 是否是wam-gb包
     */
    public boolean isWamGb(){
        // True only when the fixed game id, package name and platform string all match exactly.
        String gameId = getGameId();
        return "10002".equals(gameId) && "com.stgl.global".equals(context.getPackageName()) && "GooglePlay".equals(getValue(MetaDataKey.GOAT_PLATFORM));
    }

    public String getGameId(){
        String value = getInstance(context).getValue(MetaDataKey.GOAT_GAME_ID);
        // When the stored id is "10008" and the platform check passes, "10016" is returned
        // instead; every other id passes through unchanged.
        return "10008".equals(value) && isHuaWei() ? "10016" : value;
    }

    public String getGameKey(){
        String value = getInstance(context).getValue(MetaDataKey.GOAT_GAME_KEY);
        // Tests the raw GOAT_GAME_ID rather than getGameId, and on the same condition returns a
        // fixed string in place of the stored key.
        return "10008".equals(getInstance(context).getValue(MetaDataKey.GOAT_GAME_ID)) && isHuaWei() ? "YOUR_GAME_KEY" : value;
    }

    private boolean isHuaWei() {
        String platform =getInstance(context).getValue(MetaDataKey.GOAT_PLATFORM);
        // getValue never returns null, so toLowerCase always has a string, which makes the
        // comparison case-insensitive.
        return "huawei".equals(platform.toLowerCase());
    }

    public boolean isSandbox(){
        // Any value other than exactly "release", including a missing one, counts as sandbox.
        return !"release".equals(getInstance(context).getValue(MetaDataKey.GOAT_ENV));
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MetaDataKey {
        String GOAT_APP_ID = "GOAT_APP_ID";
        String GOAT_GAME_ID = "GOAT_GAME_ID";
        String GOAT_GAME_KEY = "GOAT_GAME_KEY";
        String GOAT_PLATFORM = "GOAT_PLATFORM";
        String GOAT_ENV = "GOAT_ENV";
    }

}

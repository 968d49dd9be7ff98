/*
 * Stores string and boolean values in one private preferences file. init must run before any read,
 * write or remove, because each one uses sp directly.
 */
package com.velsavik.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one SharedPreferences file. Cache keeps a single instance and calls init while
 * isInValid is true.
 */
public class SpOperator {

    /**
     * Null until init; isInValid reports exactly that.
     */
    private SharedPreferences sp;

    public boolean isInValid() {
        return sp == null;
    }

    /**
     * A later call rebinds this object to the named file.
     */
    public void init(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "".
     */
    public String readString(String key) {
        return readString(key, "");
    }

    public String readString(String key, String def) {
        return sp.getString(key, def);
    }

    public void writeString(String key, String value) {
        // apply() makes the value readable at once from memory and writes it to disk in the
        // background.
        sp.edit().putString(key, value).apply();
    }

    public boolean readBoolean(String key) {
        return readBoolean(key, false);
    }

    public boolean readBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void writeBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}

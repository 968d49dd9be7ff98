/*
 * Holds one process-wide in-memory string map and one SpOperator file cache. getFileCache picks
 * the file name from MetaData: the Efun name when isWamGb is true, otherwise the goat name. Both
 * names go through the same single SpOperator.
 */
package com.velsavik.sdk.common.utils;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class Cache {
    public final static String GOAT_CACHE_FILENAME = "goat_game_pref";
    /**
     * efun  sdk 的 sp 文件名
     */
    public final static String EFUN_CACHE_FILENAME = "Efun.db";
    private final SpOperator mFileCache;
    private final ConcurrentHashMap<String, String> mMemoryCache;


    private static Cache instance;

    private Cache() {
        mFileCache = new SpOperator();
        mMemoryCache = new ConcurrentHashMap<>();
    }

    public static Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    /**
     * Returns the same concurrent map on every call, so entries are shared across all callers.
     */
    public ConcurrentHashMap<String, String> getMemoryCache() {
        return mMemoryCache;
    }

    /**
     * @return 文件缓存储
     */
    public SpOperator getFileCache(Context context) {
        if (MetaData.getInstance(context).isWamGb()) {
            return getFileCache(context, EFUN_CACHE_FILENAME);
        }
        return getFileCache(context, GOAT_CACHE_FILENAME);
    }

    public SpOperator getFileCache(Context context, String fileName) {
        // init runs only while isInValid reports true. While it reports false, the fileName
        // argument is ignored and the existing operator is returned.
        if (mFileCache.isInValid()) {
            mFileCache.init(context, fileName);
        }
        return mFileCache;
    }
}

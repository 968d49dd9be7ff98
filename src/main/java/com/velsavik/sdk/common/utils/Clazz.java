/*
 * Tests whether a class can be loaded by name, which shows whether an optional library is present.
 */
package com.velsavik.sdk.common.utils;

public class Clazz {

    private static ClassLoader classLoader;

    /**
     * 判断是否存在指定库
     *
     * @param classPathName 库的路径 "com.android.billingclient.BuildConfig";  "com.facebook.FacebookSdk"
     * @return 能加载到该类时返回 true
     */
    public static boolean isDependency(String classPathName) {
        try {
            if (classLoader == null) {
                // The first caller's context class loader is cached and then reused for every
                // later check, from any thread.
                classLoader = Thread.currentThread().getContextClassLoader();
            }
            classLoader.loadClass(classPathName);
            return true;
        } catch (ClassNotFoundException e) {
            // Only a missing class maps to false; other loading errors propagate to the caller.
            return false;
        }
    }


}

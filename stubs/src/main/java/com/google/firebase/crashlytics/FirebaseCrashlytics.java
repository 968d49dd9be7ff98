// Stand-in for Firebase Crashlytics (17+ API): records the user id, custom keys and log lines in memory.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private static String userId;
    private static final Map<String, String> customKeys = new LinkedHashMap<>();
    private static final List<String> logs = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        synchronized (FirebaseCrashlytics.class) {
            userId = identifier;
        }
    }

    /**
     * Keeps every key in memory with no cap on their number; the real Crashlytics keeps at most 64
     * custom keys for a crash report.
     */
    public void setCustomKey(String key, String value) {
        synchronized (FirebaseCrashlytics.class) {
            customKeys.put(key, value);
        }
    }

    public void log(String message) {
        synchronized (FirebaseCrashlytics.class) {
            logs.add(message);
        }
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized String getRecordedUserId() {
        return userId;
    }

    public static synchronized Map<String, String> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }

    public static synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public static synchronized void reset() {
        userId = null;
        customKeys.clear();
        logs.clear();
    }
}

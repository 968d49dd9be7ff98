// Stand-in for the Efun log switches: remembers whether debug and info logging are on.
package com.efun.core.tools;

public final class EfunLogUtil {
    private static volatile boolean debug;
    private static volatile boolean info;

    private EfunLogUtil() {
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void enableInfo(boolean enable) {
        info = enable;
    }

    // ---------------------------------------------------------------- test hooks

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isInfoEnabled() {
        return info;
    }

    public static void reset() {
        debug = false;
        info = false;
    }
}

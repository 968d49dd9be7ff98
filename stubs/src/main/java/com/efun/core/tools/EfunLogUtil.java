// Stand-in for the Efun log switches: remembers whether debug logging is on (the info switch is accepted and ignored).
package com.efun.core.tools;

public final class EfunLogUtil {
    private static volatile boolean debug;

    private EfunLogUtil() {
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void enableInfo(boolean enable) {
    }

    // ---------------------------------------------------------------- test hooks

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void reset() {
        debug = false;
    }
}

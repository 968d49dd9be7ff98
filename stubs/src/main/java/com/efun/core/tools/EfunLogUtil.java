// Stand-in for the Efun log switches: the debug and info switches are accepted and ignored.
package com.efun.core.tools;

public final class EfunLogUtil {
    private EfunLogUtil() {
    }

    public static void enableDebug(boolean enable) {
    }

    public static void enableInfo(boolean enable) {
    }
}

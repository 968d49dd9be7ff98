// Stand-in for Adjust's OAID plugin (adjust-android-oaid, v4): readOaid() switches on OAID reading; recorded in memory.
package com.adjust.sdk.oaid;

public final class AdjustOaid {
    private static volatile boolean readOaid;
    private static volatile int readCount;

    private AdjustOaid() {
    }

    public static void readOaid() {
        readOaid = true;
        readCount++;
    }

    public static void doNotReadOaid() {
        readOaid = false;
    }

    // ---------------------------------------------------------------- test hooks

    public static boolean isReadingOaid() {
        return readOaid;
    }

    public static int getReadOaidCount() {
        return readCount;
    }

    public static void reset() {
        readOaid = false;
        readCount = 0;
    }
}

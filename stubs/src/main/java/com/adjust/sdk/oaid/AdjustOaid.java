// Stand-in for Adjust's OAID plugin (adjust-android-oaid, v4): readOaid() switches on OAID reading; nothing is recorded.
package com.adjust.sdk.oaid;

public final class AdjustOaid {

    private AdjustOaid() {
    }

    public static void readOaid() {
    }
}

package com.velsavik.sdk.common.utils;

import java.util.Locale;

public class SizeFormat {

    /**
     * Formats a byte count with 1024 steps and two decimals, for example 1536 gives "1.50KB".
     */
    public static String format(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}

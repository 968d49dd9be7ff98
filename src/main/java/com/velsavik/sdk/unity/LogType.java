/*
 * Integer severity codes for Log; Error is left at its default of 0.
 */
package com.velsavik.sdk.unity;

public class LogType{
    public static int Error;
    public static int Warning = 2;
    public static int Log = 3;
}

/*
 * Copies each map entry into Adjust as a session callback parameter; a null map throws
 * NullPointerException.
 */
package com.velsavik.sdk.adjust.parameters;

import com.adjust.sdk.Adjust;

import java.util.Map;

public class CustomParameters {
    public static void setSessionCallbackParameter(Map<String, String> callbackParams) {
        for (Map.Entry<String, String> entry : callbackParams.entrySet()) {
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
    }
}

/*
 * Per-platform maps whose keys are the SDK event names each platform tracks.
 */
package com.velsavik.sdk.base.event;

import java.util.HashMap;

public class SDKEventBody {

    public HashMap<String, String> facebook;

    public HashMap<String, String> adjust;

    public HashMap<String, String> firebase;
}

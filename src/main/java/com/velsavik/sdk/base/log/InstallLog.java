/*
 * Install log entry whose integration_adjust is 1 when PluginAdjust.enable is true, which needs
 * the Adjust class and a non-empty ADJUST_TOKEN; otherwise 0.
 */
package com.velsavik.sdk.base.log;

import android.content.Context;

import com.velsavik.sdk.base.plugin.PluginAdjust;
import com.velsavik.sdk.event.LogValue;
import com.google.gson.annotations.SerializedName;

public class InstallLog extends LogValue {
    @SerializedName("integration_adjust")
    public int integrationAdjust = 0;

    public InstallLog(Context context) {
        super(context);
        boolean enableAdjust = PluginAdjust.getInstance().enable(context);
        if (enableAdjust) {
            integrationAdjust = 1;
        }
    }
}

/*
 * Base for optional plugins: a plugin is enabled when Clazz.isDependency accepts clazzName(), and
 * enableDoing runs work only then.
 */
package com.velsavik.sdk.base.plugin;

import android.content.Context;

import com.velsavik.sdk.common.utils.Clazz;

public abstract class PluginBase implements PluginFunction {

    protected boolean isEnable = false;

    public PluginBase(Context context) {
        enable(context);
    }

    public boolean enable(Context context) {
        // A true result is cached; a false one is checked again on each call.
        if (!isEnable) {
            isEnable = Clazz.isDependency(clazzName());
        }
        return isEnable;
    }

    protected void enableDoing(Context context, EnableDoing enableDoing) {
        if (enable(context)) {
            enableDoing.doing();
        }
    }

    abstract String clazzName();

}

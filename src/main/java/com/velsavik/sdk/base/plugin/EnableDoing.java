/*
 * Unit of work that PluginBase.enableDoing runs only while the plugin is enabled.
 */
package com.velsavik.sdk.base.plugin;

public interface EnableDoing {

    void doing();

}

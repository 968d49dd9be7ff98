/*
 * Source-retention annotation used only as a holder for string constants, each the fully qualified
 * class name of a plugin's entry class.
 */
package com.velsavik.sdk.base.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface PluginName {
    String FIREBASE = "com.velsavik.sdk.firebase.GoatFirebase";
    String ADJUST = "com.velsavik.sdk.adjust.GoatAdjust";
    String ADMOB = "com.velsavik.sdk.admob.GoatAdmob";
    String FACEBOOK = "com.velsavik.sdk.facebook.GoatFacebook";
}

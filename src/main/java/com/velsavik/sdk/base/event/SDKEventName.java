/*
 * Event name constants used by SDKTrackManager and the plugins. The @StringDef with SOURCE
 * retention only lets lint check String values annotated @SDKEventName and leaves nothing behind
 * at runtime.
 */
package com.velsavik.sdk.base.event;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        SDKEventName.DEPRECATED_VISITOR_REG,
        SDKEventName.INITIATED_CHECKOUT,
        SDKEventName.LOGIN_ERROR,
        SDKEventName.LOGIN_FAILURE,
        SDKEventName.LOGIN_START,
        SDKEventName.LOGIN_SUCCESS,
        SDKEventName.OPEN_PAY_INTERFACE,
        SDKEventName.REVENUE,
        SDKEventName.FIRST_PURCHASE,
        SDKEventName.COMPLETE_REGISTRATION,
})
public @interface SDKEventName {
    // 访客注册埋点
    String DEPRECATED_VISITOR_REG = "adjustgust_reg";
    // 注册埋点
    String COMPLETE_REGISTRATION = "complete_registration";

    // PluginFacebook sends this name, and OPEN_PAY_INTERFACE, as fb_mobile_initiated_checkout.
    String INITIATED_CHECKOUT = "initiated_checkout";
    // SDK开始登录
    String LOGIN_START = "sdk_login_start";
    // SDK登录失败
    String LOGIN_FAILURE = "sdk_login_failure";
    // SDK登录异常
    String LOGIN_ERROR = "sdk_login_error";
    // SDK登录成功
    String LOGIN_SUCCESS = "sdk_login_success";
    // Pay埋点
    String OPEN_PAY_INTERFACE = "open_pay_interface";
    // PluginFacebook sends this name as fb_mobile_tutorial_completion.
    String COMPLETE_TUTORIAL = "complete_tutorial";
    // Pay成功收益埋点
    String REVENUE = "revenue";
    // 首次充值
    String FIRST_PURCHASE = "first_purchase";
}

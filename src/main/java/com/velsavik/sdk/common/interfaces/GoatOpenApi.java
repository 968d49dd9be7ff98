package com.velsavik.sdk.common.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记开放接口 ： 是否开放
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GoatOpenApi {
}

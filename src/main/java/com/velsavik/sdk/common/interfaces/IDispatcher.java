package com.velsavik.sdk.common.interfaces;

/**
 * Goat 对外  统一接口
 * 规范统一接口 （回调、分发等接口）
 */
public interface IDispatcher {
}

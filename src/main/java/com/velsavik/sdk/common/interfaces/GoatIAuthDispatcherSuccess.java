/*
 * Success callback that also receives the request URL; GoatIDispatcherManager.onSuccess invokes
 * only the inherited two-argument form.
 */
package com.velsavik.sdk.common.interfaces;

/**
 * 鉴权接口用
 */
public interface GoatIAuthDispatcherSuccess<T> extends GoatIDispatcherSuccess<T> {

    void onSuccess(String tag, String requestUrl, T data);
}

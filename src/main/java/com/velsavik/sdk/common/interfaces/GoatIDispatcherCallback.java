/*
 * Combined success, failure and error callback; GoatIDispatcherManager checks for this type first
 * on every dispatch.
 */
package com.velsavik.sdk.common.interfaces;

/**
 * 回调用这个接口
 */
public interface GoatIDispatcherCallback<T> extends GoatIDispatcher<T> {

    void onSuccess(String tag, T data);

    void onFailure(int code, String message);

    void onError(Exception e);
}

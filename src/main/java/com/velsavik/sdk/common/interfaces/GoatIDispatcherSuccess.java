/*
 * Success-only callback; GoatIDispatcherManager.onSuccess uses it when the dispatcher is not a
 * combined callback.
 */
package com.velsavik.sdk.common.interfaces;

public interface GoatIDispatcherSuccess<T> extends GoatIDispatcher<T> {

    void onSuccess(String tag, T data);
}

/*
 * Error-only callback, used by GoatIDispatcherManager.onError when the dispatcher is not a
 * combined callback.
 */
package com.velsavik.sdk.common.interfaces;

public interface GoatIDispatcherError extends GoatIDispatcher {

    void onError(Exception e);
}

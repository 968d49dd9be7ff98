/*
 * Failure-only callback, used by GoatIDispatcherManager.onFailure when the dispatcher is not a
 * combined callback.
 */
package com.velsavik.sdk.common.interfaces;

public interface GoatIDispatcherFailure extends GoatIDispatcher {

    void onFailure(int code, String message);
}

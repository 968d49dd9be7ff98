/*
 * Common generic supertype that every GoatIDispatcherManager dispatch method accepts.
 */
package com.velsavik.sdk.common.interfaces;

public interface GoatIDispatcher<T> extends IDispatcher {
}

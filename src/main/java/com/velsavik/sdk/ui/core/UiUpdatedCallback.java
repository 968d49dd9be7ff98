/*
 * Receives a code and data reported by third-party sign-in or binding.
 */
package com.velsavik.sdk.ui.core;

import com.velsavik.sdk.common.interfaces.IDispatcher;

public interface UiUpdatedCallback extends IDispatcher {
    void update(String code,Object data);
}

/*
 * Receives a changed binding status; MembershipManager holds one statically.
 */
package com.velsavik.sdk.ui.core;

import com.velsavik.sdk.common.interfaces.IDispatcher;

public interface BindStatusChanged<T> extends IDispatcher{
    void changed(T t);
}

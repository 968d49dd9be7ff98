/*
 * Callback for a permission request, receiving either the granted permissions with an all-granted
 * flag or the denied ones with a flag.
 */
package com.velsavik.sdk.permission;

import java.util.List;

public interface OnPermission {

    /**
     * 申请的权限被允许
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * 申请的权限被拒绝
     */
    void noPermission(List<String> denied, boolean quick);
}

/*
 * Single callback reporting a list of permissions and whether they were granted.
 */
package com.velsavik.sdk.permission;

import java.util.List;

public interface PermissionCallBack {

    //权限授权回调
    void AuthorizationSuccess(List<String> permissions, boolean granted);

}

/*
 * Declares hooks for a user logging in and logging out.
 */
package com.velsavik.sdk.ui.core;

import com.velsavik.sdk.bean.GoatUser;

public interface UserCenterSubscribeEvents {
    void subscribeLogin(GoatUser user);

    void subscribeLogout();
}

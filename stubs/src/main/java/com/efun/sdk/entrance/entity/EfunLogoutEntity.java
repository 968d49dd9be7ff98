// Stand-in for the Efun SDK's logout request: carries the logout listener.
package com.efun.sdk.entrance.entity;

import com.efun.platform.login.comm.callback.EfunLogoutListener;

public class EfunLogoutEntity {
    private final EfunLogoutListener logoutListener;

    public EfunLogoutEntity(EfunLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public EfunLogoutListener getLogoutListener() {
        return logoutListener;
    }
}

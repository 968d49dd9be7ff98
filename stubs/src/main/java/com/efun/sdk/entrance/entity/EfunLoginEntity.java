// Stand-in for the Efun SDK's login request: carries the login listener.
package com.efun.sdk.entrance.entity;

import com.efun.platform.login.comm.callback.OnEfunLoginListener;

public class EfunLoginEntity {
    private final OnEfunLoginListener loginListener;

    public EfunLoginEntity(OnEfunLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public OnEfunLoginListener getLoginListener() {
        return loginListener;
    }
}

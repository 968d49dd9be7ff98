// Stand-in for the Efun SDK's login listener: receives the login outcome.
package com.efun.platform.login.comm.callback;

import com.efun.platform.login.comm.bean.LoginParameters;

public interface OnEfunLoginListener {
    void onFinishLoginProcess(LoginParameters loginParameters);
}

package com.velsavik.sdk.ucenter.listener;

import com.velsavik.sdk.bean.GoatUserInfo;

/**
 * Told by UserCenter.notifyUserInfoChanged when the nickname or avatar was saved.
 */
public interface UserInfoChangedListener {
    void changed(GoatUserInfo info);
}

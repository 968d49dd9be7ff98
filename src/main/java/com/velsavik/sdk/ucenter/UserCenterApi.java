/*
 * Contract for opening the profile user center for a given role, passing dispatchers that receive
 * sign-in, goat-binding and logout events.
 */
package com.velsavik.sdk.ucenter;

import android.app.Activity;

import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;

public interface UserCenterApi {
    void startProfile(Activity activity, GoatRole role,
                      GoatIDispatcher<GoatUser> subscribeSignInEvent,
                      GoatIDispatcher<GoatUser> subscribeBindGoatEvent,
                      GoatIDispatcher<None> subscribeLogoutEvent);
}

/*
 * Declares the sign-in, profile, third-party sign-in and binding operations that an outside module
 * registers through MembershipManager.registerMembershipCallbacks.
 */
package com.velsavik.sdk.ui.core;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.IDispatcher;

public interface MembershipApi extends IDispatcher {

    void signIn(FragmentActivity activity, GoatIDispatcher<GoatUser> getUserInfoCallback);

    boolean isUseEfunSDK(Context activity);

    void signInWithGoatID(FragmentActivity activity, GoatIDispatcher<GoatUser> callback);

    void startProfile(FragmentActivity activity, GoatIDispatcher<GoatUser> getUserInfoCallback, GoatIDispatcher<None> signOutCallback);

    void signInWithThird(FragmentActivity activity, String platformCode, UiUpdatedCallback callback);

    void bindWithThird(FragmentActivity activity, String platformCode, UiUpdatedCallback callback);

    /**
     * GoatMembershipActivity passes every result it gets to this, then finishes itself when both
     * the request and result codes are 1688.
     */
    void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data);
}

// Stand-in for the Efun push feature: onLogin takes the push registration (store, user id) and does nothing with it.
package com.efun.interfaces.feature.push;

import android.app.Activity;

import com.efun.sdk.entrance.entity.EfunPushEntity;

public class EfunPush {
    public void onLogin(Activity activity, EfunPushEntity entity) {
    }
}

// Stand-in for the Efun push feature: onLogin records the push registrations (store, user id).
package com.efun.interfaces.feature.push;

import android.app.Activity;

import com.efun.sdk.entrance.entity.EfunPushEntity;

import java.util.ArrayList;
import java.util.List;

public class EfunPush {
    private static final List<EfunPushEntity> registrations = new ArrayList<>();

    public void onLogin(Activity activity, EfunPushEntity entity) {
        synchronized (EfunPush.class) {
            registrations.add(entity);
        }
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized List<EfunPushEntity> getRegistrations() {
        return new ArrayList<>(registrations);
    }

    public static synchronized void reset() {
        registrations.clear();
    }
}

// Stand-in for the Efun SDK's entry point: records how often it was initialised, the language, and the last
// entity passed to each method but checkGooglePayOrderPurchase (tracking events and role reports are kept as
// lists). Nothing answers by itself: a test reads an entity (e.g. getLastLogin().getLoginListener()) and fires
// its callback.
package com.efun.sdk.entrance;

import android.app.Activity;

import com.efun.sdk.entrance.constant.EfunLanguageEnum;
import com.efun.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.efun.sdk.entrance.entity.EfunFaqEntity;
import com.efun.sdk.entrance.entity.EfunLoginEntity;
import com.efun.sdk.entrance.entity.EfunLogoutEntity;
import com.efun.sdk.entrance.entity.EfunMemberCenterEntity;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.efun.sdk.entrance.entity.EfunRoleEntity;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;

import java.util.ArrayList;
import java.util.List;

public class EfunSDK {
    private static final EfunSDK INSTANCE = new EfunSDK();

    private int initialCount;
    private EfunLanguageEnum language;
    private EfunMemberCenterEntity lastMemberCenter;
    private EfunLoginEntity lastLogin;
    private EfunPayEntity lastPay;
    private EfunLogoutEntity lastLogout;
    private EfunFaqEntity lastFaq;
    private final List<EfunTrackingEventEntity> trackedEvents = new ArrayList<>();
    private final List<EfunRoleEntity> roleLogins = new ArrayList<>();

    private EfunSDK() {
    }

    public static EfunSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void initial(Activity activity) {
        initialCount++;
    }

    public synchronized void efunSetLanguage(Activity activity, EfunLanguageEnum languageEnum) {
        language = languageEnum;
    }

    public synchronized void efunMemberCenter(Activity activity, EfunMemberCenterEntity entity) {
        lastMemberCenter = entity;
    }

    public synchronized void checkGooglePayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity entity) {
    }

    public synchronized void efunLogin(Activity activity, EfunLoginEntity entity) {
        lastLogin = entity;
    }

    public synchronized void efunPay(Activity activity, EfunPayEntity entity) {
        lastPay = entity;
    }

    public synchronized void efunLogout(Activity activity, EfunLogoutEntity entity) {
        lastLogout = entity;
    }

    public synchronized void efunCustomerServiceFaq(Activity activity, EfunFaqEntity entity) {
        lastFaq = entity;
    }

    public synchronized void efunTrackEvent(Activity activity, EfunTrackingEventEntity entity) {
        trackedEvents.add(entity);
    }

    public synchronized void efunRoleLogin(Activity activity, EfunRoleEntity entity) {
        roleLogins.add(entity);
    }

    // ---------------------------------------------------------------- test hooks

    public synchronized int getInitialCount() {
        return initialCount;
    }

    public synchronized EfunLanguageEnum getLanguage() {
        return language;
    }

    public synchronized EfunMemberCenterEntity getLastMemberCenter() {
        return lastMemberCenter;
    }

    public synchronized EfunLoginEntity getLastLogin() {
        return lastLogin;
    }

    public synchronized EfunPayEntity getLastPay() {
        return lastPay;
    }

    public synchronized EfunLogoutEntity getLastLogout() {
        return lastLogout;
    }

    public synchronized EfunFaqEntity getLastFaq() {
        return lastFaq;
    }

    public synchronized List<EfunTrackingEventEntity> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public synchronized EfunTrackingEventEntity getLastTrackEvent() {
        return trackedEvents.isEmpty() ? null : trackedEvents.get(trackedEvents.size() - 1);
    }

    public synchronized EfunRoleEntity getLastRoleLogin() {
        return roleLogins.isEmpty() ? null : roleLogins.get(roleLogins.size() - 1);
    }

    public synchronized void reset() {
        initialCount = 0;
        language = null;
        lastMemberCenter = null;
        lastLogin = null;
        lastPay = null;
        lastLogout = null;
        lastFaq = null;
        trackedEvents.clear();
        roleLogins.clear();
    }
}

/*
 * Tracks the latest activity and application context from activity lifecycle events, so code
 * without a Context can reach them through the shared CREATE instance. It also counts started
 * minus stopped activities to tell whether the app is in the background. Events only arrive once
 * this object is registered as the Application's lifecycle callbacks.
 */
package com.velsavik.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class LifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak so a finished activity can be collected; getCurrentActivity treats a cleared, finishing
     * or destroyed activity as none.
     */
    private WeakReference<Activity> currentActivity;
    private Context applicationContext;
    /**
     * Raised on start and lowered on stop, so it holds the number of activities between those two
     * events.
     */
    private int activityCount;
    public static final LifecycleCallback CREATE = new LifecycleCallback();

    public LifecycleCallback() {
    }

    public Activity getCurrentActivity() {
        Activity activity = currentActivity != null ? currentActivity.get() : null;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()){
            return null;
        }
        return activity;
    }

    /**
     * Prefers the stored context; when none is stored it falls back to the current activity's
     * application context, and returns null when neither exists.
     */
    public Context getApplicationContext() {
        if (applicationContext == null) {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                return currentActivity.getApplicationContext();
            }
        }
        return applicationContext;
    }

    public void setApplicationContext(Context ctx) {
        applicationContext = ctx;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
        applicationContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++this.activityCount;
        currentActivity = new WeakReference<>(activity);
        applicationContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        applicationContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --this.activityCount;
    }

    /**
     * Also true before any activity has started, since the count begins at 0.
     */
    public boolean appIsBackground() {
        return this.activityCount == 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

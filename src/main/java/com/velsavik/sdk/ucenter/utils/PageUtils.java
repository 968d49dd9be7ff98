/*
 * Static helpers drive the user-center screen stack. startIntent stores the requested fragment
 * class name in the shared static currentFgtName and launches GoatUserCenterActivity. Inside a
 * FragmentActivity, every startFgt overload funnels into the five-argument version. That version
 * builds the fragment reflectively through createByName, attaches the bundle and action, and adds
 * it to flt_place_holder on the back stack under UI_STACK_NAME. popFgt pops that stack, but
 * finishes the activity when only one entry is left, so backing out of the first fragment closes
 * the screen.
 */
package com.velsavik.sdk.ucenter.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.ucenter.ui.GoatUserCenterActivity;
import com.velsavik.sdk.ucenter.ui.fgts.BaseFgt;

public class PageUtils {
    public static final String UI_STACK_NAME = "fragment_stack";

    /**
     * Static and shared by every caller; in this class only startIntent writes it, and each call
     * overwrites the previous name.
     */
    public static String currentFgtName;

    /**
     * Null entries are skipped, so optional views can be passed without checks.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V findViewById(View view, int resId, Class<V> clazz) {
        return view.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    public static BaseFgt createByName(String clazzName, Bundle bundle) {
        BaseFgt baseFragment = null;
        try {
            Class<?> clazz = Class.forName(clazzName);
            baseFragment = (BaseFgt) clazz.newInstance();
            if (bundle != null) {
                baseFragment.setArguments(bundle);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return baseFragment;
    }

    public static void startFgt(FragmentActivity activity, Class<? extends BaseFgt> clazz) {
        startFgt(activity, clazz, null, null,false);
    }

    public static void startFgt(FragmentActivity activity, Class<? extends BaseFgt> clazz, String action) {
        startFgt(activity, clazz, action,null,false);
    }

    public static void startFgt(FragmentActivity activity, Class<? extends BaseFgt> clazz, Bundle bundle) {
        startFgt(activity, clazz, null,bundle,false);
    }
    public static void startFgt(FragmentActivity activity, Class<? extends BaseFgt> clazz, String action,Bundle bundle) {
        startFgt(activity, clazz, action, bundle,false);
    }
    public static void startFgt(FragmentActivity activity, Class<? extends BaseFgt> clazz,boolean hasReuse) {
        startFgt(activity, clazz, null,null,hasReuse);
    }

    /**
     * Every other overload lands here with defaults: a null action, a null bundle and hasReuse
     * false.
     */
    public static void startFgt(FragmentActivity activity, Class<? extends BaseFgt> clazz, String action, Bundle bundle,boolean hasReuse) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Four animations, in order: enter slides in, exit fades out, and on back navigation the
        // revealed fragment fades in while the leaving one slides out.
        FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.goat_anim_fgt_slide_in, R.anim.goat_anim_fgt_fade_out,
                R.anim.goat_anim_fgt_fade_in, R.anim.goat_anim_fgt_slide_out);
        transaction.addToBackStack(UI_STACK_NAME);
        BaseFgt baseFragment = createByName(clazz.getName(), bundle);
        baseFragment.setAction(action);
        transaction.add(R.id.flt_place_holder, baseFragment);
        // Reuse pops the current top entry before this transaction commits, so the new fragment
        // takes its place instead of stacking on it. For example, a stack of A and B followed by a
        // reuse start of C ends as A and C.
        if(hasReuse) {
            fragmentManager.popBackStackImmediate();
        }
        // Commits even after the activity state was saved, accepting that the change can be lost
        // if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    public static void startIntent(Activity activity, Class<? extends BaseFgt> clazz) {
        currentFgtName = clazz.getName();
        Intent intent = new Intent(activity, GoatUserCenterActivity.class);
        // When isWamGb is true, the activity is started for a result with request code 1688, so
        // the caller's onActivityResult can receive it; otherwise it is a plain start.
        if (MetaData.getInstance(activity).isWamGb()) {
            activity.startActivityForResult(intent, 1688);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void popFgt(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // One entry means only the first fragment is showing, so finishing the activity replaces
        // the pop.
        if (fragmentManager. getBackStackEntryCount() == 1) {
            finishActivity(activity);
            return;
        }

        fragmentManager.popBackStackImmediate();
    }

    public static void finishActivity(FragmentActivity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}

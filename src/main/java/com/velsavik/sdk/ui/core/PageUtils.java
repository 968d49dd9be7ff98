/*
 * Moves between membership pages inside the activity's flt_ui_place_holder container. Every
 * startFgt overload funnels into the five-argument one, which builds the page by reflection, adds
 * it on top and records the step on the back stack under UI_STACK_NAME. popFgt undoes one step, or
 * closes the activity at the last one.
 */
package com.velsavik.sdk.ui.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velsavik.sdk.base.R;

public class PageUtils {
    public static final String UI_STACK_NAME = "fragment_stack";

    public static String currentFgtName;

    public static BaseFgt createByName(String className, Bundle bundle){
        try {
            Class<?> aClass = Class.forName(className);
            // Class.newInstance needs a public no-argument constructor; a class that is not a
            // BaseFgt fails with ClassCastException, which is not caught here.
            BaseFgt baseFgt = (BaseFgt) aClass.newInstance();
            if (bundle != null){
                baseFgt.setArguments(bundle);
            }
            return baseFgt;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the class cannot be found or constructed, after its stack trace is printed.
        return null;
    }

    public static void startFgt(final FragmentActivity activity, Class<? extends BaseFgt> to) {
        startFgt(activity,to,null,null,false);
    }

    public static void startFgt(final FragmentActivity activity, Class<? extends BaseFgt> to, String currentAction) {
        startFgt(activity,to,currentAction,null,false);
    }

    public static void startFgt(final FragmentActivity activity, Class<? extends BaseFgt> to, Bundle bundle) {
        startFgt(activity,to,null,bundle,false);
    }

    /**
     *
     * @param to 需要跳转的fgt
     * @param currentAction   页面用于控制执行的动作
     * @param bundle  用于传入的参数
     */
    public static void startFgt(final FragmentActivity activity, Class<? extends BaseFgt> to, String currentAction, Bundle bundle) {
        startFgt(activity, to, currentAction, bundle,false);
    }

    public static void startFgt(final FragmentActivity activity, Class<? extends BaseFgt> to, boolean resetStack) {
        startFgt(activity,to,null,null,resetStack);
    }

    /**
     *
     * @param to 需要跳转的fgt
     * @param currentAction 页面用于控制执行的动作
     * @param bundle 用于传入的参数
     * @param resetStack 提交前先弹出当前栈顶页面
     */
    public static void startFgt(final FragmentActivity activity, Class<? extends BaseFgt> to, String currentAction, Bundle bundle, boolean resetStack) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            // The page is added over the current one rather than replacing it, so pages below stay
            // in the container.
            ft.addToBackStack(UI_STACK_NAME);
            BaseFgt baseFragment = createByName(to.getName(), bundle);
            baseFragment.setAction(currentAction);
            ft.add(R.id.flt_ui_place_holder, baseFragment);
            // Popping happens before the commit, so the current top page leaves the stack and the
            // new page takes its place; with two entries, the result is still two.
            if (resetStack){
                fm.popBackStackImmediate();
            }
            ft.commitAllowingStateLoss();
        }
    }

    public static void startIntent(Activity src,Class<? extends Activity> target) {
        src.startActivity(new Intent(src,target));
    }

    public static void popFgt(final FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null){
            int backStackEntryCount = fm.getBackStackEntryCount();
            // With one entry the page is the first the activity showed, so the activity is
            // finished instead of popping to an empty container. With three entries, one pop
            // leaves two.
            if (backStackEntryCount == 1){
                finishActivity(activity);
            }else {
                fm.popBackStackImmediate();
            }
        }
    }

    public static void finishActivity(FragmentActivity activity) {
        if (activity != null){
            activity.finish();
        }
    }
}

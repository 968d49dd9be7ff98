package com.velsavik.sdk.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.ui.core.MembershipApi;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.velsavik.sdk.ui.core.PageUtils;
import com.velsavik.sdk.ui.membership.AccountManagerFgt;
import com.velsavik.sdk.ui.membership.SwitchLoginAfterLogoutFgt;
import com.velsavik.sdk.ui.membership.SwitchLoginAfterTokenInvalidFgt;
import com.velsavik.sdk.ui.membership.WamBaseFgt;

import java.util.List;

/**
 * Hosts every membership page in one placeholder container; each page is added to the back stack
 * under PageUtils.UI_STACK_NAME.
 */
public class GoatMembershipActivity extends AppCompatActivity {

    private String go;

    /** The game's logout callback, as launchMembershipUi stored it. */
    private static GoatIDispatcher<None> gameLogoutCallback;

    private final LogoutToSwitchLogin logoutToSwitchLogin = new LogoutToSwitchLogin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is only called later inside
        // the try block.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏状态栏和底部导航栏（沉浸模式）
        if (Build.VERSION.SDK_INT > 14) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(params);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Replaces the logout callback stored by launchMembershipUi with one that tells the game's
        // callback first, then pushes the post-logout switch-login page. A callback an earlier
        // instance of this activity set is not the game's, so the game's one is kept.
        GoatIDispatcher<None> current = MembershipManager.getLogoutCallback(null);
        if (!(current instanceof LogoutToSwitchLogin)) {
            gameLogoutCallback = current;
        }
        MembershipManager.setLogoutCallback(logoutToSwitchLogin);

        Intent intent = getIntent();
        if (intent != null) {
            go = intent.getStringExtra("go");
        }
        try {
            setContentView(R.layout.wam_ui_place_holder);
            // A recreated activity gets its pages back from the saved state.
            if (savedInstanceState == null) {
                // A missing or empty "go" extra opens the account page; any non-empty value, such
                // as "change_login", opens the switch-login page.
                WamBaseFgt fgt = TextUtils.isEmpty(go) ? new AccountManagerFgt() : new SwitchLoginAfterTokenInvalidFgt();
                getSupportFragmentManager().beginTransaction().addToBackStack(PageUtils.UI_STACK_NAME).add(R.id.flt_ui_place_holder, fgt).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Toaster.show(GoatMembershipActivity.this, "Oops! An unknown error has occurred, please contact our customer service.");
        }
    }

    /**
     * Returns false without calling super, so the key is left unhandled; returning true consumes
     * it. Keys other than back go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            List<Fragment> fragments = fm.getFragments();
            // The last fragment in the list is taken as the top page; while the post-logout page
            // is on top, back is not handled here.
            if (fragments.size() > 0) {
                Fragment topFragment = fragments.get(fragments.size() - 1);
                if (topFragment instanceof SwitchLoginAfterLogoutFgt){
                    return false;
                }
            }
            // With one entry left, back finishes the activity in account mode and is left
            // unhandled in switch-login mode; otherwise the top page is popped.
            if (count == 1) {
                if (!TextUtils.isEmpty(go)) {
                    return false;
                } else
                    finish();
            } else
                fm.popBackStackImmediate();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The game's callback takes this page's place again, so the static field keeps no page
        // that is gone.
        if (MembershipManager.getLogoutCallback(null) == logoutToSwitchLogin) {
            MembershipManager.setLogoutCallback(gameLogoutCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the membership API first; with no API registered the result is
        // dropped and the 1688 check never runs.
        MembershipApi membershipApi = MembershipManager.getMembershipApi(this);
        if (membershipApi != null) {
            membershipApi.onActivityResult(this, requestCode, resultCode, data);
            // The activity closes only when both the request and result codes are 1688, after the
            // API has handled the result.
            if (requestCode == 1688 && resultCode == 1688) {
                this.finish();
            }
        }
    }

    private class LogoutToSwitchLogin implements GoatIDispatcherSuccess<None> {
        @Override
        public void onSuccess(String requestId, None none) {
            // A page that is gone (closed, or recreated after a turn) hands the logout to the
            // callback now set, the live page's or the game's.
            if (isDestroyed()) {
                GoatIDispatcherManager.getInstance().onSuccess(MembershipManager.getLogoutCallback(null), requestId, none);
                return;
            }
            GoatIDispatcherManager.getInstance().onSuccess(gameLogoutCallback, requestId, none);
            // commitAllowingStateLoss lets the page be pushed even if the callback fires after
            // the activity has saved its state.
            getSupportFragmentManager().beginTransaction().addToBackStack(PageUtils.UI_STACK_NAME).add(R.id.flt_ui_place_holder, new SwitchLoginAfterLogoutFgt()).commitAllowingStateLoss();
        }
    }
}

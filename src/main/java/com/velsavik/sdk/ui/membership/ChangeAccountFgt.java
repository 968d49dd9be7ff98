/*
 * Shows the switch-account page opened from AccountManagerFgt. Its Facebook and Google options
 * call MembershipApi.signInWithThird, and its account and email options open AccountLoginFgt and
 * EmailLoginFgt. When a third-party sign-in reports back, the object it returns is cast to
 * GoatUser and passed to changeLogin, which shows the message, closes the activity and passes the
 * user to the change-login dispatcher. Unlike ChangeAccountAfterTokenInvalidFgt, it has no guest
 * option and goes through MembershipApi rather than SDKBase.
 */
package com.velsavik.sdk.ui.membership;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.ui.core.MembershipApi;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.velsavik.sdk.ui.core.PageUtils;
import com.velsavik.sdk.ui.core.UiUpdatedCallback;

public class ChangeAccountFgt extends WamBaseFgt {

    @Override
    public int getLayoutId() {
        return R.layout.wam_login_account_switch;
    }

    @Override
    protected void initView(final FragmentActivity activity) {
        super.initView(activity);
        tvTitle.setText(R.string.goat_global_login_title_switch_account);

        // Looked up once during initView; if it is null, the third-party buttons do nothing.
        final MembershipApi membershipApi = MembershipManager.getMembershipApi(activity);

        findViewById(R.id.btn_global_login_switch_fb, TextView.class)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (membershipApi == null) {
                                    return;
                                }
                                membershipApi.signInWithThird(
                                        activity,
                                        "facebook",
                                        new UiUpdatedCallback() {
                                            @Override
                                            public void update(String msg, Object obj) {
                                                // The api must report a GoatUser or null here; an
                                                // object of any other type makes the cast throw a
                                                // ClassCastException.
                                                GoatUser loginUser = (GoatUser) obj;
                                                changeLogin(activity, msg, loginUser);

                                            }
                                        });
                            }
                        });

        findViewById(R.id.btn_global_login_switch_google, TextView.class)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (membershipApi == null) {
                                    return;
                                }
                                membershipApi.signInWithThird(
                                        activity,
                                        "google",
                                        new UiUpdatedCallback() {
                                            @Override
                                            public void update(String msg, Object obj) {
                                                GoatUser loginUser = (GoatUser) obj;
                                                changeLogin(activity, msg, loginUser);
                                            }
                                        });

                            }
                        });

        findViewById(R.id.btn_global_login_switch_account, TextView.class)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PageUtils.startFgt(activity, AccountLoginFgt.class);
                            }
                        });

        findViewById(R.id.btn_global_login_switch_email, TextView.class)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PageUtils.startFgt(activity, EmailLoginFgt.class);
                            }
                        });
    }

    /**
     * The callback is looked up when the sign-in succeeds; if it is null, the page stays open with
     * no toast and the signed-in user is not passed on.
     */
    private void changeLogin(
            final Activity activity, final String msg, final GoatUser loginUser) {
        GoatIDispatcher<GoatUser> changeLoginCallback = MembershipManager.getChangeLoginCallback(
                activity);
        if (changeLoginCallback == null) {
            return;
        }
        toastMsg(msg);
        // The activity is closed before the dispatcher is notified, so the caller receives the new
        // user after this page is gone.
        activity.finish();
        GoatIDispatcherManager.getInstance().onSuccess(changeLoginCallback, msg, loginUser);
    }
}

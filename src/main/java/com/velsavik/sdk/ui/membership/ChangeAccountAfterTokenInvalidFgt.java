/*
 * Shows a switch-account page with guest, Facebook, Google, account-name and email options. The
 * guest option calls SDKBase.defaultLogin with a full callback, which closes the activity on
 * success and passes success, failure and error to the change-login dispatcher captured during
 * initView. The Facebook and Google options call SDKBase.signInWithThird, and only their success
 * goes through changeLogin, which looks up the dispatcher again at that moment. The account and
 * email options open AccountLoginFgt and EmailLoginFgt instead.
 */
package com.velsavik.sdk.ui.membership;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.base.api.SDKBase;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.velsavik.sdk.ui.core.PageUtils;

public class ChangeAccountAfterTokenInvalidFgt extends WamBaseFgt {
    @Override
    public int getLayoutId() {
        return R.layout.wam_login_account_switch_with_guest;
    }

    @Override
    protected void initView(final FragmentActivity activity) {
        super.initView(activity);
        tvTitle.setText(R.string.goat_global_login_title_switch_account);
        // The return value is not used; the third-party buttons here go through SDKBase, not
        // MembershipApi.
        MembershipManager.getMembershipApi(activity);
        // Captured once for the guest callback, unlike changeLogin, which fetches it again each
        // time and skips everything when it is null.
        final GoatIDispatcher<GoatUser> changeLoginCallback = MembershipManager.getChangeLoginCallback(activity);

        final GoatIDispatcherCallback<GoatUser> goatIDispatcherCallback = new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String msg, GoatUser goatUser) {
                // On guest success the activity closes with no toast and the caller is notified
                // after that; failures and errors leave the page open.
                activity.finish();
                GoatIDispatcherManager.getInstance().onSuccess(changeLoginCallback, msg, goatUser);
            }

            @Override
            public void onFailure(int code, String msg) {
                GoatIDispatcherManager.getInstance().onFailure(changeLoginCallback, code, msg);
            }

            @Override
            public void onError(Exception err) {
                GoatIDispatcherManager.getInstance().onError(changeLoginCallback, err);
            }
        };
        findViewById(R.id.btn_global_login_switch_guest, TextView.class)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSDK().defaultLogin(activity, goatIDispatcherCallback);
                    }
                });

        findViewById(R.id.btn_global_login_switch_fb, TextView.class)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getSDK().signInWithThird(
                                        activity,
                                        "facebook",
                                        new GoatIDispatcherSuccess<GoatUser>() {
                                            @Override
                                            public void onSuccess(String msg, GoatUser goatUser) {
                                                changeLogin(activity, msg, goatUser);
                                            }
                                        });
                            }
                        });

        findViewById(R.id.btn_global_login_switch_google, TextView.class)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getSDK().signInWithThird(
                                        activity,
                                        "google",
                                        new GoatIDispatcherSuccess<GoatUser>() {
                                            @Override
                                            public void onSuccess(String msg, GoatUser goatUser) {
                                                changeLogin(activity, msg, goatUser);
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
     * With no change-login callback registered, nothing happens: no toast is shown and the page
     * stays open.
     */
    private void changeLogin(
            final Activity activity, final String msg, final GoatUser loginUser) {
        GoatIDispatcher<GoatUser> changeLoginCallback = MembershipManager.getChangeLoginCallback(
                activity);
        if (changeLoginCallback == null) {
            return;
        }
        toastMsg(msg);
        activity.finish();
        GoatIDispatcherManager.getInstance().onSuccess(changeLoginCallback, msg, loginUser);
    }

    /**
     * Created on first use by getSDK and then reused for every later click on this fragment.
     */
    private SDKBase sdkBase;

    public SDKBase getSDK() {
        if (sdkBase == null) {
            sdkBase = new SDKBase();
        }
        return sdkBase;
    }
}

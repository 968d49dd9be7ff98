/*
 * Shows the screen for picking a new login after a token has become invalid. The "goat" button
 * opens the user-center login UI with a callback that forwards its outcome to the change-login
 * dispatcher captured at build time, closing the activity only on success. The "others" button
 * pushes ChangeAccountAfterTokenInvalidFgt.
 */
package com.velsavik.sdk.ui.membership;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.velsavik.sdk.ui.core.PageUtils;

public class SwitchLoginAfterTokenInvalidFgt extends WamBaseFgt {

    @Override
    public int getLayoutId() {
        return R.layout.wam_login_account_switch_after_token_invalid;
    }

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);

        tvTitle.setText(R.string.goat_global_login_title_login_account);

        // The back button is hidden so users cannot return to the previous page.
        RelativeLayout iconBack = findViewById(R.id.ic_global_login_back, RelativeLayout.class);
        iconBack.setVisibility(View.INVISIBLE);

        // The dispatcher is captured once, at view build time, and is used by all three callback
        // methods.
        GoatIDispatcher dispatcher = MembershipManager.getChangeLoginCallback(activity);
        GoatIDispatcherCallback<GoatUser> callback = new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String msg, GoatUser data) {
                activity.finish();
                GoatIDispatcherManager.getInstance().onSuccess(dispatcher, msg, data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                GoatIDispatcherManager.getInstance().onFailure(dispatcher, errorCode, errorMsg);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(dispatcher, e);
            }
        };

        LinearLayout goat = findViewById(R.id.goat_btn_global_login_with_goat, LinearLayout.class);
        goat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login result comes back through the callback above, which finishes the
                // activity only on success.
                UserCenter.launchLoginUserCenterUI(activity, callback);
            }
        });

        TextView others = findViewById(R.id.goat_btn_global_login_with_others, TextView.class);
        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback built here is not passed to this page.
                PageUtils.startFgt(activity, ChangeAccountAfterTokenInvalidFgt.class);
            }
        });
    }
}

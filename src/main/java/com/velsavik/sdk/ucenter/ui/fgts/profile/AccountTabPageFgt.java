/*
 * Account tab of the profile screen. It shows the logged-in user's nickname and email, opens the
 * name editor, and logs out behind a confirmation dialog. initData fills the view and registers a
 * user-info listener, onResume refreshes again, and onDestroy removes the listener by the same
 * key. Each refresh rebuilds the logout dialog, enables the buttons and sets the email. The dialog
 * therefore exists only after a logged-in user has been seen.
 */
package com.velsavik.sdk.ucenter.ui.fgts.profile;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatUserInfo;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.Screen;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ucenter.listener.UserInfoChangedListener;
import com.velsavik.sdk.ucenter.ui.UiAction;
import com.velsavik.sdk.ucenter.ui.fgts.BaseFgt;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.widget.GoatNoticeDialog;

public class AccountTabPageFgt extends BaseFgt {
    private TextView mTvNickname;
    private TextView mTvLoginEmail;
    /**
     * Created in setupLogoutDialog on each refresh that finds a user, and null until then.
     */
    private GoatNoticeDialog mConfirmLogoutDialog;
    private TextView mBtnLogout;
    private TextView mBtnChangeName;

    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_fgt_tab_account;
    }

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);
        mTvNickname = findViewById(R.id.tv_user_center_account_name, TextView.class);
        mTvLoginEmail = findViewById(R.id.tv_user_center_account_logged_in_with, TextView.class);
        mBtnLogout = findViewById(R.id.btn_user_center_account_logout, TextView.class);
        mBtnChangeName = findViewById(R.id.btn_user_center_account_change_name, TextView.class);
        // The change-name button is underlined only in portrait; landscape keeps the layout's
        // styling.
        if (!Screen.isScreenLandscape(activity)) {
            mBtnChangeName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        setOnClickListener(mBtnLogout, mBtnChangeName);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_user_center_account_logout) {
            mConfirmLogoutDialog.show();
        } else if (id == R.id.btn_user_center_account_change_name) {
            PageUtils.startFgt(activity, ChangeInfoFgt.class, UiAction.Name.PROFILE_2_AVATAR);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Finishes the host activity first and clears the login through AuthManager. It then tells
     * logout subscribers, with the message "Successfully" and an empty None payload.
     */
    private void logout() {
        PageUtils.finishActivity(activity);
        AuthManager.logout(activity);
        GoatIDispatcherManager.getInstance().onSuccess(UserCenter.getSubscribeLogoutEvent(), "Successfully", new None());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the current user on every resume, so values changed while this tab was hidden
        // show up.
        updateUi(activity);
    }

    @Override
    public void initData(FragmentActivity activity) {
        super.initData(activity);
        updateUi(activity);
        // Keyed by the simple class name. onDestroy removes the listener with the same key, so the
        // two must stay in step.
        UserCenter.addUserInfoChangedListener(AccountTabPageFgt.class.getSimpleName(),new UserInfoChangedListener() {
            @Override
            public void changed(GoatUserInfo loginUser) {
                updateUi(activity);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserCenter.removeUserInfoChangedListener(AccountTabPageFgt.class.getSimpleName());
    }

    public void updateUi(FragmentActivity activity) {
        GoatUserInfo bean = AuthManager.currentLoginUserInfo();
        // With no logged-in user nothing is touched, and the buttons keep whatever enabled state
        // the layout gives them.
        if (bean != null) {
            mTvNickname.setText(bean.nickname);
            mBtnChangeName.setEnabled(true);
            setupLogoutDialog(activity, bean.email);
        }
    }
    private void setupLogoutDialog(FragmentActivity activity, String email) {
        String logoutDesc = getString(R.string.goat_user_center_account_log_out_desc);
        String removeDesc = getString(R.string.goat_user_center_account_remove_desc);
        // A new dialog replaces the previous one on each call. Confirming runs logout and then
        // dismisses it.
        mConfirmLogoutDialog = new GoatNoticeDialog(activity, logoutDesc, removeDesc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
                dialog.dismiss();
            }
        });

        mTvLoginEmail.setText(email);
        mBtnLogout.setEnabled(true);
    }
}

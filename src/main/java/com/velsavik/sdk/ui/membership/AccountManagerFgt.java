/*
 * Shows the current user id and the current role's server, name and level, along with a
 * bind-status line and a goat ID line, plus buttons that open the bind and switch pages. The user
 * center button calls MembershipApi.startProfile only when GOAT_PLATFORM contains "google";
 * otherwise it is hidden. While the page is alive, it registers a BindStatusChanged listener with
 * MembershipManager, so BindAccountFgt can refresh its goat ID, its description visibility and its
 * bind list. onDestroy removes that listener only if it is still the registered one.
 */
package com.velsavik.sdk.ui.membership;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.GoatUserInfo;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.ui.core.BindStatusChanged;
import com.velsavik.sdk.ui.core.MembershipApi;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.velsavik.sdk.ui.core.PageUtils;

public class AccountManagerFgt extends WamBaseFgt {

    @Override
    public int getLayoutId() {
        return R.layout.wam_login_account_mgr;
    }

    @Override
    protected void initView(final FragmentActivity activity) {
        super.initView(activity);

        // Neither value is checked for null, so a logged-in user and a current role must exist
        // when this page opens.
        GoatRole goatRole = AuthManager.currentLoginRole();
        GoatUser loginUser = AuthManager.currentLoginUser(activity);

        // Joining with "" turns the getter's value into text, so setText never treats a number as
        // a string resource id.
        findViewById(R.id.goat_tv_global_login_mgr_roleid, TextView.class)
                .setText("" + loginUser.getUserId());
        findViewById(R.id.goat_tv_global_login_mgr_server_val, TextView.class)
                .setText(goatRole.getGoatServerName());
        findViewById(R.id.goat_tv_global_login_mgr_nick_val, TextView.class)
                .setText(goatRole.getGoatRoleName());
        findViewById(R.id.goat_tv_global_login_mgr_level_val, TextView.class)
                .setText("" + goatRole.getGoatRoleLevel());

        // An empty id makes setGoatID fall back to the email of the stored user info.
        setGoatID("");
        // This check must come first because setBindStatus loops over the bind list without a null
        // check; a null or empty list shows the not-bound text instead.
        if ((loginUser.getBindList() == null) || (loginUser.getBindList().length == 0)) {
            findViewById(R.id.goat_tv_global_login_mgr_state_val, TextView.class)
                    .setText(R.string.goat_global_login_notbind_state);
        } else {
            setBindStatus(activity);
        }
        findViewById(R.id.goat_btn_global_login_mgr_bind, TextView.class)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PageUtils.startFgt(activity, BindAccountFgt.class);
                            }
                        });

        findViewById(R.id.goat_btn_global_login_mgr_switch, TextView.class)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PageUtils.startFgt(activity, ChangeAccountFgt.class);
                            }
                        });

        if (MetaData.getInstance(activity).getValue(
                "GOAT_PLATFORM").toLowerCase().contains("google")) {
            findViewById(R.id.goat_btn_global_login_mgr_ucenter, LinearLayout.class)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each missing dependency ends the click silently, so the
                                    // profile opens only when the api and both callbacks are
                                    // available.
                                    MembershipApi membershipApi = MembershipManager.getMembershipApi(activity);
                                    if (membershipApi == null) {
                                        return;
                                    }
                                    GoatIDispatcher<GoatUser> changedDispatcher = MembershipManager.getChangeLoginCallback(activity);
                                    GoatIDispatcher<None> logoutCallback = MembershipManager.getLogoutCallback(activity);
                                    if (changedDispatcher == null || logoutCallback == null) {
                                        return;
                                    }
                                    membershipApi.startProfile(activity, changedDispatcher, logoutCallback);
                                }
                            });
        } else {
            findViewById(R.id.goat_btn_global_login_mgr_ucenter, LinearLayout.class).setVisibility(View.GONE);
        }

        // BindAccountFgt calls this with "", so the goat ID line is refreshed from the stored
        // email and the bind list is read again from the current user.
        bindStatusChanged = new BindStatusChanged<String>() {
            @Override
            public void changed(String goatId) {
                setGoatID(goatId);
                hiddenPromptLanguage(activity);
                setBindStatus(activity);
            }
        };
        MembershipManager.setBindStatusChanged(bindStatusChanged);
        hiddenPromptLanguage(activity);
    }

    /**
     * Kept so that onDestroy can compare it by identity with the listener that MembershipManager
     * currently holds.
     */
    private BindStatusChanged bindStatusChanged;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases this page and its activity, unless a newer page has set its own listener.
        if (MembershipManager.getBindStatusChanged() == bindStatusChanged) {
            MembershipManager.setBindStatusChanged(null);
        }
    }

    /**
     * Builds the text in brackets from the bind list: for ["facebook","google"] it first builds
     * "[facebook,google,]", and the replace turns this into "[facebook,google]"; an empty list
     * gives "[]". Callers need a non-null list.
     */
    private void setBindStatus(Activity activity) {
        GoatUser loginUser = AuthManager.currentLoginUser(activity);
        StringBuilder bindStr = new StringBuilder();
        bindStr.append("[");
        for (String bindName : loginUser.getBindList()) {
            bindStr.append(bindName).append(",");
        }
        String str = bindStr.append("]").toString().replaceAll(",]", "]");
        findViewById(R.id.goat_tv_global_login_mgr_state_val, TextView.class)
                .setText(str);
    }

    /**
     * Hides the description once any bind entry equals "goat"; nothing here makes it visible
     * again.
     */
    private void hiddenPromptLanguage(Activity activity) {
        GoatUser loginUser = AuthManager.currentLoginUser(activity);
        if (loginUser == null || loginUser.getBindList() == null) {
            return;
        }
        for (String item : loginUser.getBindList()) {
            if (item.equals("goat")) {
                findViewById(R.id.goat_tv_global_login_mgr_des, TextView.class).setVisibility(View.INVISIBLE);
                break;
            }
        }
    }


    /**
     * A non-empty id is shown as given; otherwise the email from the stored user info is shown if
     * valid() holds, and if not, the text is left as it is.
     */
    private void setGoatID(String goatID) {
        if (!TextUtils.isEmpty(goatID)) {
            findViewById(R.id.goat_tv_global_login_mgr_goatid_val, TextView.class).setText(goatID);
            return;
        }
        GoatUserInfo userInfo = AuthManager.currentLoginUserInfo();
        if (userInfo.valid()) {
            findViewById(R.id.goat_tv_global_login_mgr_goatid_val, TextView.class).setText(userInfo.email);
        }
    }

    /**
     * Refreshes the description and the bind list but not the goat ID, and also shows a toast with
     * the literal text "updateUI".
     */
    public void updateUI(Activity activity) {
        Toaster.show(activity, "updateUI");
        hiddenPromptLanguage(activity);
        setBindStatus(activity);
    }
}

/*
 * Shows a login page for an account name and password, filled in with the last stored user name,
 * and checks that both fields are non-empty when confirm is pressed. It then sends one of two
 * login requests, chosen by whether the GOAT_PLATFORM metadata value contains "google" in any
 * letter case. In the google branch the password may be swapped for its EfunCipher form, the
 * request is also serialized as JSON into the payload of a SignInWithAccount request, and on
 * success the name and encrypted credentials are saved to WamStorage. Both branches wrap their
 * success handler in GoatIDispatcherWithLoading, close the activity and pass the user to the
 * change-login dispatcher from MembershipManager.
 */
package com.velsavik.sdk.ui.membership;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.base.utils.SdkSwitch;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.common.utils.GsonUtils;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.common.utils.cipher.EfunCipher;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.LoginForWam;
import com.velsavik.sdk.http.request.SignInWithAccount;
import com.velsavik.sdk.http.request.WamLoginByUsernameAndPwd;
import com.velsavik.sdk.storage.WamStorage;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.google.gson.reflect.TypeToken;

public class AccountLoginFgt extends WamBaseFgt {

    /**
     * The account-name field, reused for the prefilled name and read on confirm.
     */
    private EditText tvEmail;
    private EditText tvPassword;

    @Override
    public int getLayoutId() {
        return R.layout.wam_login_email_login;
    }

    @Override
    protected void initView(final FragmentActivity activity) {
        super.initView(activity);
        tvTitle.setText(R.string.goat_global_login_title_login_account);
        tvEmail = findViewById(R.id.et_global_login_email_login_email, EditText.class);
        tvEmail.setHint(R.string.goat_global_login_email_hint_account);
        tvPassword = findViewById(R.id.et_global_login_email_login_pwd, EditText.class);
        // The name written by setLastUserName in the google success branch is shown again the next
        // time this page opens; nothing is filled in when no name is stored.
        String nameStr = WamStorage.getLastUserName(activity);
        if (!TextUtils.isEmpty(nameStr)) {
            tvEmail.setText(nameStr);
        }
        findViewById(R.id.btn_global_login_email_login_confirm, TextView.class)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is trimmed, so an input of only spaces counts as empty and
                        // shows the empty-name toast.
                        final String email = tvEmail.getText().toString().trim();
                        if (TextUtils.isEmpty(email)) {
                            toastMsg(getString(R.string.goat_global_login_email_toast_empty_name));
                            return;
                        }

                        // The password is not trimmed, so leading and trailing spaces are sent as
                        // part of it.
                        String password = tvPassword.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            toastMsg(getString(R.string.goat_toast_empty_pwd));
                            return;
                        }

                        // The value is lowercased before the check, so a value such as
                        // "GooglePlay" becomes "googleplay" and takes this branch; any value
                        // without "google" takes the loginForWam branch.
                        if (MetaData.getInstance(activity).getValue(
                                "GOAT_PLATFORM").toLowerCase().contains("google")) {
                            // The encrypted form is always computed, so WamStorage gets the
                            // encrypted password even when the switch is off and the request
                            // carries the plain one.
                            final String encryptPassword = EfunCipher.encryptEfunData(password);
                            if (SdkSwitch.getInstance().isUseEfunSDK(activity)) {
                                password = encryptPassword;
                            }
                            WamLoginByUsernameAndPwd loginByApiReq = new WamLoginByUsernameAndPwd(
                                    email, password);
                            // The same email and password go both into the fields of effectiveReq
                            // and into its payload, as the JSON of loginByApiReq.
                            SignInWithAccount effectiveReq = new SignInWithAccount(email, password);
                            effectiveReq.payload = GsonUtils.toJson(loginByApiReq);
                            GoatHttpApi.loginByUsernameAndPwd(
                                    activity,
                                    effectiveReq,
                                    new GoatIDispatcherWithLoading<GoatUser>(
                                            activity,
                                            new GoatIDispatcherSuccess<GoatUser>() {
                                                @Override
                                                public void onSuccess(String msg, GoatUser goatUser) {
                                                    // Credentials are stored only after the server
                                                    // accepts the login: the name in plain form for the
                                                    // prefill in initView, and an encrypted copy as the
                                                    // login name.
                                                    WamStorage.setLastUserName(activity, email);
                                                    WamStorage.setLoginName(activity, EfunCipher.encryptEfunData(email));
                                                    WamStorage.setLoginPassword(activity, encryptPassword);
                                                    // The dispatcher is looked up while the activity is
                                                    // still open; the caller is notified only after the
                                                    // toast and finish.
                                                    GoatIDispatcher<GoatUser> dispatcher = MembershipManager.getChangeLoginCallback(activity);
                                                    toastMsg(msg);
                                                    activity.finish();
                                                    GoatIDispatcherManager
                                                            .getInstance().
                                                            onSuccess(dispatcher, msg, goatUser);
                                                }
                                            }),
                                    new TypeToken<Resp<GoatUser>>() {
                                    });
                        } else {
                            // This branch sends the password as typed and writes nothing to
                            // WamStorage, so the prefilled name is not updated by a login made
                            // here.
                            GoatHttpApi.loginForWam(
                                    activity,
                                    new LoginForWam(email, password),
                                    new GoatIDispatcherWithLoading<GoatUser>(
                                            activity,
                                            new GoatIDispatcherSuccess<GoatUser>() {
                                                @Override
                                                public void onSuccess(String msg, GoatUser goatUser) {
                                                    GoatIDispatcher<GoatUser> dispatcher = MembershipManager.getChangeLoginCallback(activity);
                                                    toastMsg(msg);
                                                    activity.finish();
                                                    GoatIDispatcherManager
                                                            .getInstance().
                                                            onSuccess(dispatcher, msg, goatUser);
                                                }
                                            }),
                                    new TypeToken<Resp<GoatUser>>() {
                                    });
                        }
                    }
                });
    }
}

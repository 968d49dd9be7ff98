/*
 * Runs the email-and-password login screen. It prefills the last stored email, checks the input
 * when confirm is tapped, then sends one of two login requests depending on whether the
 * GOAT_PLATFORM metadata value contains "google". Both requests share the same success path: look
 * up the change-login dispatcher from MembershipManager and, if one is registered, show the
 * message, close the activity and forward the user. Only the "google" path stores the email and
 * encrypted credentials in WamStorage.
 */
package com.velsavik.sdk.ui.membership;

import android.text.TextUtils;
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

public class EmailLoginFgt extends WamBaseFgt {
    /**
     * Both fields are assigned in initView and read inside the confirm listener, so they are set
     * before any click can reach them.
     */
    private EditText tvEmail, tvPassword;


    @Override
    public int getLayoutId() {
        return R.layout.wam_login_email_login;
    }

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);
        tvTitle.setText(R.string.goat_global_login_title_login_emial);

        tvEmail = findViewById(R.id.et_global_login_email_login_email, EditText.class);
        tvEmail.setHint(R.string.goat_global_login_email_hint_email);
        tvPassword = findViewById(R.id.et_global_login_email_login_pwd, EditText.class);

        // The success handler of the "google" branch below writes this value; the other branch
        // never updates it, so there the field keeps an older email or stays empty.
        String lastEmail = WamStorage.getLastEmailName(activity);
        if (!TextUtils.isEmpty(lastEmail)) {
            tvEmail.setText(lastEmail);
        }

        TextView btnConfirm = findViewById(R.id.btn_global_login_email_login_confirm, TextView.class);
        btnConfirm.setOnClickListener(v -> {
            // The email is trimmed but the password is not, so leading or trailing spaces count as
            // part of the password.
            String email = tvEmail.getText().toString().trim();
            if (!matchEmailFormat(email)) {
                toastMsg(getString(R.string.goat_toast_email_format_error));
                return;
            }

            String password = tvPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                toastMsg(getString(R.string.goat_toast_empty_pwd));
                return;
            }
            // The test is a case-insensitive substring match. For example, "Google_Play"
            // lowercases to "google_play" and takes this branch, while any value without "google"
            // goes to loginForWam.
            if (MetaData.getInstance(activity).getValue("GOAT_PLATFORM").toLowerCase().contains("google")) {
                // The password is encrypted once up front. The encrypted form replaces the request
                // password only when the switch is on, but it is always the form saved on success.
                String encryptPassword = EfunCipher.encryptEfunData(password);
                if (SdkSwitch.getInstance().isUseEfunSDK(activity)) {
                    // 加密
                    password = encryptPassword;
                }
                // The same credentials go out twice: once as the SignInWithAccount fields and once
                // as this body, serialized to JSON into its payload.
                WamLoginByUsernameAndPwd wamBody = new WamLoginByUsernameAndPwd(email, password);
                SignInWithAccount signInWithAccount = new SignInWithAccount(email, password);
                signInWithAccount.payload = GsonUtils.toJson(wamBody);
                GoatHttpApi.loginByUsernameAndPwd(activity, signInWithAccount, new GoatIDispatcherWithLoading<GoatUser>(activity, new GoatIDispatcherSuccess<GoatUser>() {
                    @Override
                    public void onSuccess(String msg, GoatUser data) {
                        //Store current login account information
                        WamStorage.setLastEmailName(activity, email);
                        // These writes run before the dispatcher null check, so the credentials
                        // are saved even when no caller is waiting for the result.
                        WamStorage.setLoginName(activity, EfunCipher.encryptEfunData(email));
                        WamStorage.setLoginPassword(activity, encryptPassword);

                        GoatIDispatcher dispatcher = MembershipManager.getChangeLoginCallback(activity);
                        // With no registered change-login callback, the screen stays open and no
                        // toast is shown.
                        if (dispatcher == null) {
                            return;
                        }
                        toastMsg(msg);
                        // The activity is finished before the result is forwarded, so the caller
                        // receives the user after the login page has closed.
                        activity.finish();
                        GoatIDispatcherManager.getInstance().onSuccess(dispatcher, msg, data);
                    }
                }), new TypeToken<Resp<GoatUser>>() {
                });
            } else {
                // Here the raw password is sent, and nothing is written to storage on success.
                GoatHttpApi.loginForWam(activity, new LoginForWam(email, password), new GoatIDispatcherWithLoading<GoatUser>(activity, new GoatIDispatcherSuccess<GoatUser>() {
                    @Override
                    public void onSuccess(String msg, GoatUser data) {
                        GoatIDispatcher dispatcher = MembershipManager.getChangeLoginCallback(activity);
                        if (dispatcher == null) {
                            return;
                        }
                        toastMsg(msg);
                        activity.finish();
                        GoatIDispatcherManager.getInstance().onSuccess(dispatcher, msg, data);
                    }
                }), new TypeToken<Resp<GoatUser>>() {
                });
            }
        });
    }


    /**
     * Email format matching
     *
     * @return true, 匹配成功；false，匹配失败
     */
    public static boolean matchEmailFormat(String email) {
        // Null and empty input are rejected before the regex runs.
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        String regex = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
        return email.matches(regex);
    }

}

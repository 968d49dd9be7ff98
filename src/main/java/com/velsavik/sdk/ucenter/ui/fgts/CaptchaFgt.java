/*
 * Captcha entry page shared by three flows, which the action tag tells apart. initView wires the
 * code view so that confirm is enabled only once input is complete. initData reads the email and
 * remember flag from the arguments, shows the email in the prompt and labels confirm by action. On
 * confirm, returning-account login and visitor registration call signInWithBindThird directly.
 * Visitor login first asks for the binding status, then moves on to LoadBindFgt or BindVisitorFgt
 * with the arguments plus the entered captcha.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatBindingUser;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.GetBindingStatus;
import com.velsavik.sdk.http.request.LoginWithBindThird;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ucenter.bean.BindStatus;
import com.velsavik.sdk.ucenter.persistent.AccountEntity;
import com.velsavik.sdk.ucenter.ui.UiAction;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.utils.UiUtils;
import com.velsavik.sdk.ucenter.widget.captcha.CaptchaView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class CaptchaFgt extends BaseFgt {

    private TextView mCaptchaDesc;
    private CaptchaView mCaptchaView;
    private TextView mCaptchaConfirm;
    /**
     * Both fields come from the arguments in initData, and mEmail also goes into every request
     * body.
     */
    private String mEmail;
    private boolean mRemember;

    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_ui_captcha;
    }

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);
        // The code input uses the et_email_address id in this layout.
        mCaptchaView = findViewById(R.id.et_email_address, CaptchaView.class);
        mCaptchaDesc = findViewById(R.id.tv_login_content, TextView.class);
        TextView mCaptchaCancel = findViewById(R.id.btn_captcha_cancel, TextView.class);
        mCaptchaConfirm = findViewById(R.id.btn_captcha_confirm, TextView.class);

        // The view reports each edit, which disables confirm, and a complete code, which enables
        // it, so confirm cannot be tapped while the code is partial.
        CaptchaView.InputStateListener inputStateListener = new CaptchaView.InputStateListener() {
            @Override
            public void inputting() {
                mCaptchaConfirm.setEnabled(false);
            }

            @Override
            public void inputComplete(String content) {
                mCaptchaConfirm.setEnabled(true);
            }
        };
        mCaptchaView.setInputStateListener(inputStateListener);
        setOnClickListener(mCaptchaCancel, mCaptchaConfirm);
    }

    @Override
    public void initData(FragmentActivity activity) {
        super.initData(activity);
        // The format string receives the email, which is then highlighted inside the prompt text.
        String format = getString(R.string.goat_captcha_input_desc);
        Bundle arguments = getArguments();
        mEmail = arguments.getString("email");
        mRemember = arguments.getBoolean("remember");
        UiUtils.setTextHighLight(activity, String.format(format, mEmail), mEmail, mCaptchaDesc);
        // Both login flows label confirm as login and registration labels it register; any other
        // action keeps the layout's label.
        switch (action) {
            case UiAction.Name.ACCOUNT_CHOSE_2_LOGIN_2_CAPTCHA:
            case UiAction.Name.VISITOR_IN_2_LOGIN_2_CAPTCHA:
                mCaptchaConfirm.setText(getString(R.string.goat_common_btn_login));
                break;
            case UiAction.Name.VISITOR_IN_2_REGISTER_2_CAPTCHA:
                mCaptchaConfirm.setText(getString(R.string.goat_common_btn_register));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_captcha_cancel) {
            PageUtils.popFgt(activity);
        } else if (v.getId() == R.id.btn_captcha_confirm) {
            // Each flow sends a different request, and for an action outside these three cases the
            // tap does nothing.
            switch (action) {
                case UiAction.Name.ACCOUNT_CHOSE_2_LOGIN_2_CAPTCHA:
                    // Returning-account login uses action goat_login. On success the account may
                    // be saved, the activity is finished and the GoatUser goes to the sign-in
                    // subscriber.
                    GoatHttpApi.signInWithBindThird(activity,
                            new LoginWithBindThird("goat", generateParameterJsonString("goat_login")),
                            new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherSuccess<GoatUser>() {
                                @Override
                                public void onSuccess(String msg, GoatUser data) {
                                    if (mRemember) {
                                        AccountEntity accountEntity = new AccountEntity();
                                        accountEntity.userId = data.getUserId();
                                        accountEntity.email = mEmail;
                                        accountEntity.token = data.getToken();
                                        UserCenter.getLocalDatabase(activity).insertOrUpdate(accountEntity);
                                    }
                                    PageUtils.finishActivity(activity);
                                    GoatIDispatcherManager.getInstance().onSuccess(
                                            UserCenter.getSubscribeSignInEvent(), msg, data);
                                }
                            }), new TypeToken<Resp<GoatUser>>() {
                    });
                    break;
                // Registration uses action goat_register. On success the flow goes on to
                // SetUserInfoFgt tagged REGISTER_2_AVATAR instead of finishing, and subscribers
                // get a GoatBindingUser with binding type goat on the bind event.
                case UiAction.Name.VISITOR_IN_2_REGISTER_2_CAPTCHA:
                    GoatHttpApi.signInWithBindThird(activity,
                            new LoginWithBindThird("goat", generateParameterJsonString("goat_register")),
                            new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherSuccess<GoatUser>() {
                                @Override
                                public void onSuccess(String msg, GoatUser data) {
                                    // Saving depends on the remember flag from the arguments, and
                                    // the write is queued on a background thread.
                                    if (mRemember) {
                                        AccountEntity accountEntity = new AccountEntity();
                                        accountEntity.userId = data.getUserId();
                                        accountEntity.email = mEmail;
                                        accountEntity.token = data.getToken();
                                        UserCenter.getLocalDatabase(activity).insertOrUpdate(accountEntity);
                                    }
                                    PageUtils.startFgt(activity, SetUserInfoFgt.class, UiAction.Name.REGISTER_2_AVATAR);
                                    GoatBindingUser user = new GoatBindingUser(data);
                                    user.setBindingType("goat");
                                    GoatIDispatcherManager.getInstance().onSuccess(
                                            UserCenter.getSubscribeBindGoatEvent(), msg, user);
                                }
                            }), new TypeToken<Resp<GoatUser>>() {
                    });
                    break;
                // Visitor login checks the binding status first, sending the same goat_login body,
                // before any sign-in happens.
                case UiAction.Name.VISITOR_IN_2_LOGIN_2_CAPTCHA:
                    GoatHttpApi.getBindingStatus(activity,
                            new GetBindingStatus("goat", generateParameterJsonString("goat_login")),
                            new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherSuccess<BindStatus>() {
                                @Override
                                public void onSuccess(String msg, BindStatus data) {
                                    // Navigation happens only when the response has a status body
                                    // and the action is still visitor login by the time it
                                    // arrives.
                                    if (data != null && UiAction.Name.VISITOR_IN_2_LOGIN_2_CAPTCHA.equals(action)) {
                                        // The same arguments bundle is extended, so the next page
                                        // receives the email, the remember flag and the captcha
                                        // together; BindVisitorFgt reads all three.
                                        Bundle arguments = getArguments();
                                        arguments.putString("captcha", mCaptchaView.getInputContent());
                                        // An email that is already bound leads to LoadBindFgt, and
                                        // an unbound one leads to the bind confirmation.
                                        if (data.isBind) {
                                            PageUtils.startFgt(activity, LoadBindFgt.class, arguments);
                                        } else {
                                            PageUtils.startFgt(activity, BindVisitorFgt.class, arguments);
                                        }
                                    }
                                }
                            }), new TypeToken<Resp<BindStatus>>() {
                    });
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.iv_close) {
            PageUtils.popFgt(activity);
        } else {
            super.onClick(v);
        }
    }

    private String generateParameterJsonString(String action) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", mEmail);
        jsonObject.addProperty("captcha", mCaptchaView.getInputContent());
        jsonObject.addProperty("action", action);
        return jsonObject.toString();
    }

}

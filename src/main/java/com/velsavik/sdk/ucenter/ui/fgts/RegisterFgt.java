/*
 * Collects an email address twice for registration and asks the server to send a registration code
 * to it. Two text watchers keep the confirm button enabled only while both trimmed fields are
 * non-empty and equal. The terms and privacy phrases in the description open web dialogs. Pressing
 * confirm checks the second field and sends the code request. On success it opens CaptchaFgt with
 * the email and the checkbox state, and failures and errors are shown as toasts.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.SendGuardCode;
import com.velsavik.sdk.storage.ConfigStorage;
import com.velsavik.sdk.ucenter.ui.UiAction;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.widget.GoatCommonEditText;
import com.velsavik.sdk.ucenter.widget.GoatToastDialog;
import com.velsavik.sdk.ucenter.widget.RichTextClickable;
import com.velsavik.sdk.webview.WebViewDialogManager;
import com.google.gson.reflect.TypeToken;

public class RegisterFgt extends BaseFgt {

    private TextView mBtnConfirm;
    private TextView mTvRegDesc;
    private CheckBox mCbRegScheme;
    private GoatCommonEditText mEtAddress;//邮箱地址
    private GoatCommonEditText mEtAddressConfirm;//邮箱验证
    /**
     * Hint shown from the remember icon; initData builds it, and onClick builds it itself if it is
     * still null.
     */
    private GoatToastDialog mRememberTipDialog;


    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_ui_register;
    }

    @Override
    protected void initView(FragmentActivity fragmentActivity) {
        super.initView(fragmentActivity);
        // Final copy so the close listener's anonymous class can capture the activity.
        final FragmentActivity activity = fragmentActivity;
        TextView btnCancel = findViewById(R.id.btn_reg_cancel, TextView.class);
        mBtnConfirm = findViewById(R.id.btn_reg_confirm, TextView.class);
        TextView tvScheme = findViewById(R.id.tv_check_scheme_reg, TextView.class);
        mTvRegDesc = findViewById(R.id.tv_register_desc, TextView.class);
        ImageView ivReMember = findViewById(R.id.iv_reg_input_remember, ImageView.class);
        mCbRegScheme = findViewById(R.id.cb_agree_reg_scheme, CheckBox.class);
        mEtAddress = findViewById(R.id.et_email_address, GoatCommonEditText.class);
        mEtAddressConfirm = findViewById(R.id.et_email_address_confirm, GoatCommonEditText.class);

        // All four views route to this fragment's onClick, which tells them apart by view id.
        setOnClickListener(btnCancel, mBtnConfirm, tvScheme, ivReMember);
        // Both watchers are needed so the button follows edits to either field; each compares its
        // own field against the other's current content.
        linkEtInputBtn();
        linkEtConfirm();
        setupRegDesc(fragmentActivity);
        /**
         * 关闭按钮点击事件
         */
        findViewById(R.id.iv_close, ImageView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon ends the whole host activity, unlike the cancel button, which
                // only pops this fragment.
                PageUtils.finishActivity(activity);
            }
        });


    }
    /**
     * 用户协议和隐私协议
     */
    private void setupRegDesc(final FragmentActivity fragmentActivity) {
        View.OnClickListener termsClick =
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the stored config at click time, so each tap uses whatever
                // config is current then.
                WebViewDialogManager.getInstance().openUrl(fragmentActivity, ConfigStorage.getCfg().getTeamOfServiceUrl());
            }
        };
        //隐私跳转
        View.OnClickListener privacyClick =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewDialogManager.getInstance().openUrl(fragmentActivity,ConfigStorage.getCfg().getPrivacyAgreementUrl());
                    }
                };
        // The full description must contain both the terms and the policy strings; if either is
        // missing, indexOf gives -1 and setSpan rejects the negative range with an exception.
        String target = getString(R.string.goat_reg_input_reg_desc);
        String termTarget = getString(R.string.goat_reg_input_reg_desc_terms);
        String priTarget = getString(R.string.goat_reg_input_reg_desc_policy);
        SpannableString spannableString = new SpannableString(target);
        // Span covers the first occurrence from its start to start plus length, e.g. a 5-char term
        // at index 20 spans 20 to 25; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the link.
        spannableString.setSpan(new RichTextClickable(termsClick).setShowUnderline(true)
                        .setTextColor(ResourcesCompat.getColor(getResources(), R.color.goat_theme_red_enable, null)),
                target.indexOf(termTarget), target.indexOf(termTarget) + termTarget.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RichTextClickable(privacyClick).setShowUnderline(true)
                        .setTextColor(ResourcesCompat.getColor(getResources(), R.color.goat_theme_red_enable, null)),
                target.indexOf(priTarget), target.indexOf(priTarget) + priTarget.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the clickable spans receive taps; without it the links
        // render but do nothing.
        mTvRegDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent highlight hides the selection colour the view would otherwise flash on a
        // tapped link.
        mTvRegDesc.setHighlightColor(Color.TRANSPARENT);
        mTvRegDesc.setText(spannableString);

    }

    /**
     * Attached to the confirm field (the second address box), not the first.
     */
    private void linkEtInputBtn() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The typed text is trimmed, while the other field is read through getContent().
                String confirmAddress = s.toString().trim();
                boolean isEmpty = TextUtils.isEmpty(confirmAddress);
                // Enabled only for a non-empty match; clearing this field disables the button even
                // if the first field still has text.
                mBtnConfirm.setEnabled(!isEmpty && confirmAddress.equals(mEtAddress.getContent()));
            }
        };
        mEtAddressConfirm.addTextChangedListener(textWatcher);
    }

    /**
     * Mirror of linkEtInputBtn, attached to the first address field.
     */
    private void linkEtConfirm() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String address = s.toString().trim();
                boolean isEmpty = TextUtils.isEmpty(address);
                // Same rule as the confirm watcher, so the state is right whichever field was
                // edited last.
                mBtnConfirm.setEnabled(!isEmpty && address.equals(mEtAddressConfirm.getContent()));
            }
        };
        mEtAddress.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        // Cancel pops this fragment off the page stack, returning to the previous page.
        if (v.getId() == R.id.btn_reg_cancel){
            PageUtils.popFgt(activity);
        }else if (v.getId() == R.id.btn_reg_confirm) {
            // Nothing is sent when validContent() returns false.
            if (!mEtAddressConfirm.validContent()) {
                return;
            }
            // The address comes from the confirm field; the button is only enabled while the two
            // fields match.
            final String email = mEtAddressConfirm.getContent();
            /**
             * 邮箱验证
             */
            TypeToken<Resp<None>> typeToken = new TypeToken<Resp<None>>() {
            };
            // The email goes out with the "goat_register" value in SendGuardCode, and the callback
            // is wrapped with the activity.
            GoatHttpApi.sendCaptchaToEmail(activity, new SendGuardCode(email, "goat_register")
                    , new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<None>() {
                        @Override
                        public void onSuccess(String message, None data) {
                            Bundle bundle = new Bundle();
                            // The next page receives the address and the checkbox state under
                            // these keys; renaming them changes what it gets.
                            bundle.putString("email", email);
                            bundle.putBoolean("remember", mCbRegScheme.isChecked());
                            PageUtils.startFgt(activity, CaptchaFgt.class,
                                    UiAction.Name.VISITOR_IN_2_REGISTER_2_CAPTCHA, bundle);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Failure reported by the server: its message is shown as is.
                            toastMsg(msg);
                        }

                        @Override
                        public void onError(Exception err) {
                            // Request exceptions show getMessage(), which can be null.
                            toastMsg(err.getMessage());
                        }
                    }), typeToken);

        } else if (v.getId() == R.id.tv_check_scheme_reg) {
            /**
             * 用户协议
             */
            mCbRegScheme.setChecked(!mCbRegScheme.isChecked());
        } else if (v.getId() == R.id.iv_reg_input_remember) {
            // Guard for taps that come before initData has built the dialog.
            if (mRememberTipDialog == null) {
                String tip = getString(R.string.goat_common_remember_on_device_desc);
                mRememberTipDialog = new GoatToastDialog(activity, tip);
            }

            mRememberTipDialog.show();
        } else {
            // Any other id falls through to the base click handling.
            super.onClick(v);
        }

    }

    @Override
    public void initData(FragmentActivity fragmentActivity) {
        super.initData(fragmentActivity);
        // Built here once, so each tap on the hint icon reuses one dialog instead of making a new
        // one.
        String tip = getString(R.string.goat_common_remember_on_device_desc);
        mRememberTipDialog = new GoatToastDialog(fragmentActivity, tip);
    }
}

/*
 * Email entry page for the login flow. The confirm button is enabled only while the field holds
 * non-blank text, and pressing it asks the server to send a "goat_login" captcha to that email. On
 * success it opens CaptchaFgt with the email and the remember checkbox state, choosing the
 * UiAction that matches how this page was reached. initData uses the same action to show or hide
 * the register link, and fills in the email when one was passed as an argument.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.SendGuardCode;
import com.velsavik.sdk.ucenter.ui.UiAction;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.utils.UiUtils;
import com.velsavik.sdk.ucenter.widget.GoatCommonEditText;
import com.velsavik.sdk.ucenter.widget.GoatToastDialog;
import com.google.gson.reflect.TypeToken;

public class LoginFgt extends BaseFgt {

  private TextView mBtnConfirm;
  private TextView mTvLoginDesc;
  private TextView mTvRegDesc;
  private CheckBox mCbScheme;
  /**
   * The custom field's validContent and getContent decide what is actually sent, on top of the
   * non-blank check that drives the button.
   */
  private GoatCommonEditText mEtLogin;

  private GoatToastDialog mRememberTipDialog;

  @Override protected void initView(FragmentActivity activity) {
    super.initView(activity);

    TextView mBtnLoginCancel = findViewById(R.id.btn_login_cancel, TextView.class);
    mBtnConfirm = findViewById(R.id.btn_login_confirm, TextView.class);
    mTvLoginDesc = findViewById(R.id.tv_login_desc, TextView.class);
    mTvRegDesc = findViewById(R.id.tv_register_desc, TextView.class);
    TextView mJumpRegister = findViewById(R.id.tv_jump_register, TextView.class);
    TextView mSchemeDesc = findViewById(R.id.tv_scheme_desc, TextView.class);
    ImageView mLoginInputRemember = findViewById(R.id.iv_login_input_remember, ImageView.class);

    mCbScheme = findViewById(R.id.cb_agree_scheme, CheckBox.class);

    mEtLogin = findViewById(R.id.et_email_address, GoatCommonEditText.class);

    setOnClickListener(mBtnLoginCancel, mBtnConfirm, mSchemeDesc, mJumpRegister, mLoginInputRemember);
    linkEtBtn();
  }

  private void linkEtBtn() {
    TextWatcher textWatcher = new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        mBtnConfirm.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
      }
    };
    mEtLogin.addTextChangedListener(textWatcher);
  }

  @Override public void initData(FragmentActivity activity) {
    super.initData(activity);
    UiUtils.setGoatIdHighLight(activity, getString(R.string.goat_login_input_login_desc), mTvLoginDesc);
    UiUtils.setGoatIdHighLight(activity, getString(R.string.goat_common_desc_havent_reg), mTvRegDesc);
    String desc = getString(R.string.goat_common_remember_on_device_desc);
    // The dialog is built once in initData and shown again on each tap of the remember icon.
    mRememberTipDialog = new GoatToastDialog(activity, desc);
    // The register link and its description appear only when this page was opened with
    // VISITOR_IN_2_LOGIN. INVISIBLE rather than GONE keeps their space in the layout in the other
    // cases.
    if (UiAction.Name.VISITOR_IN_2_LOGIN.equals(action)) {
      findViewById(R.id.tv_jump_register, TextView.class).setVisibility(View.VISIBLE);
      findViewById(R.id.tv_register_desc, TextView.class).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.tv_jump_register, TextView.class).setVisibility(View.INVISIBLE);
      findViewById(R.id.tv_register_desc, TextView.class).setVisibility(View.INVISIBLE);
    }
    // Arguments are optional here. QuickLoginFgt passes an "email" when a stored account needs
    // verification, and a null or empty value leaves the field untouched.
    Bundle data = getArguments();
    if (data != null) {
      String email = data.getString("email");
      if (!TextUtils.isEmpty(email)) {
        mEtLogin.setText(email);
      }
    }
  }

  @Override public int getLayoutId() {
    return R.layout.goat_layout_ui_login;
  }

  @Override public void onClick(final View v) {
    if (v.getId() == R.id.btn_login_cancel) {
      PageUtils.popFgt(activity);
    } else if (v.getId() == R.id.btn_login_confirm) {
      // Nothing is sent when validContent fails. The email is held in a final local so the
      // callback forwards exactly the address that was submitted.
      if (mEtLogin.validContent()) {
        final String email = mEtLogin.getContent();
        GoatHttpApi.sendCaptchaToEmail(activity, new SendGuardCode(email, "goat_login"), new GoatIDispatcherWithLoading<None>(activity, new GoatIDispatcherCallback<None>() {
          @Override public void onSuccess(String msg, None data) {
            Bundle bundle = new Bundle();
            // The keys "email" and "remember" match those LoadBindFgt reads. The checkbox is read
            // only when the server replies, so toggling it while the request is running changes
            // the flag that is passed on.
            bundle.putString("email", email);
            bundle.putBoolean("remember", mCbScheme.isChecked());
            // VISITOR_IN_2_LOGIN forwards as VISITOR_IN_2_LOGIN_2_CAPTCHA, and any other entry
            // action forwards as ACCOUNT_CHOSE_2_LOGIN_2_CAPTCHA.
            if (UiAction.Name.VISITOR_IN_2_LOGIN.equals(action)) {
              PageUtils.startFgt(activity, CaptchaFgt.class, UiAction.Name.VISITOR_IN_2_LOGIN_2_CAPTCHA, bundle);
            } else {
              PageUtils.startFgt(activity, CaptchaFgt.class, UiAction.Name.ACCOUNT_CHOSE_2_LOGIN_2_CAPTCHA, bundle);
            }
          }

          // Server rejections and errors only show a toast, and the user stays on this page and
          // can try again.
          @Override public void onFailure(int code, String msg) {
            toastMsg(msg);
          }

          @Override public void onError(Exception e) {
            toastMsg(e.getMessage());
          }
        }), new TypeToken<Resp<None>>() {
        });
      }
    } else if (v.getId() == R.id.tv_jump_register) {
      PageUtils.startFgt(activity, RegisterGuideFgt.class, true);
    } else if (v.getId() == R.id.tv_scheme_desc) {
      // Tapping the description text toggles the same checkbox that supplies the remember flag.
      mCbScheme.setChecked(!mCbScheme.isChecked());
    } else if (v.getId() == R.id.iv_login_input_remember) {
      mRememberTipDialog.show();
    } else {
      super.onClick(v);
    }
  }
}

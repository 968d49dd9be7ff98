/*
 * Confirmation page that signs in through the third-party bind endpoint with an email and captcha
 * handed in as fragment arguments. initData copies those arguments into fields. The positive
 * button sends them as a JSON string under the name "goat". On success it may save the account
 * locally, closes the activity and dispatches the sign-in event, while the negative button only
 * pops back.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.LoginWithBindThird;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ucenter.persistent.AccountEntity;
import com.velsavik.sdk.ucenter.ui.fgts.common.ChoseFgt;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.utils.UiUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class LoadBindFgt extends ChoseFgt {

  /**
   * These fields are set only by initData, which reads getArguments() without a null check, so
   * this page must be started with an arguments bundle.
   */
  private String mEmail;
  private String mCaptcha;
  private boolean mRemember;

  @Override protected void initView(final FragmentActivity activity) {
    super.initView(activity);
    TextView title = findViewById(R.id.tv_select_title, TextView.class);
    TextView content = findViewById(R.id.tv_select_content, TextView.class);
    getBtnNegative().setText(getString(R.string.goat_common_btn_cancel));

    title.setVisibility(View.VISIBLE);
    ((ConstraintLayout.LayoutParams) title.getLayoutParams()).topMargin = (int) UiUtils.dp2px(activity, 127);
    title.requestLayout();

    UiUtils.setGoatIdHighLight(activity, activity.getString(R.string.goat_login_confirm_content_load_progress), title);

    getBtnPositive().setText(activity.getString(R.string.goat_common_btn_confirm));
  }

  @Override public void initData(FragmentActivity activity) {
    super.initData(activity);
    Bundle data = getArguments();
    mEmail = data.getString("email");
    mRemember = data.getBoolean("remember");
    mCaptcha = data.getString("captcha");
  }

  @Override public void onClick(final View v) {
    if (v.getId() == R.id.btn_select_negative) {
      PageUtils.popFgt(activity);
    } else if (v.getId() == R.id.btn_select_positive) {
      // The TypeToken tells the request to parse a Resp<GoatUser> body. GoatIDispatcherWithLoading
      // wraps the success callback around the call.
      GoatHttpApi.signInWithBindThird(activity, new LoginWithBindThird("goat", generateParameterJsonString()), new GoatIDispatcherWithLoading<GoatUser>(activity, new GoatIDispatcherSuccess<GoatUser>() {
        @Override public void onSuccess(String msg, GoatUser result) {
          // The account is written to the local database only when "remember" was true. Its email
          // comes from the argument, and its userId and token come from the server result.
          if (mRemember) {
            AccountEntity accountEntity = new AccountEntity();
            accountEntity.userId = result.getUserId();
            accountEntity.email = mEmail;
            accountEntity.token = result.getToken();
            UserCenter.getLocalDatabase(activity).insertOrUpdate(accountEntity);
          }
          // setResult is called before finishActivity so the result code is in place when the
          // activity closes. After finishing, the sign-in event is dispatched with the server
          // message and user.
          if (MetaData.getInstance(activity).isWamGb()) {
            activity.setResult(1688);
          }
          PageUtils.finishActivity(activity);
          GoatIDispatcherManager.getInstance().onSuccess(UserCenter.getSubscribeSignInEvent(), msg, result);
        }
      }), new TypeToken<Resp<GoatUser>>() {
      });
    } else {
      super.onClick(v);
    }
  }

  private String generateParameterJsonString() {
    JsonObject json = new JsonObject();
    json.addProperty("email", mEmail);
    json.addProperty("captcha", mCaptcha);
    json.addProperty("action", "goat_login");
    return json.toString();
  }
}

/*
 * Confirmation page reached from the captcha page when a visitor's email is not yet bound.
 * initData reads the email, the remember flag and the captcha from the arguments that CaptchaFgt
 * filled. Confirm sends them to signInWithBindThird with type goat and action goat_login. On
 * success the page may save the account, asks for the activity to finish, publishes a
 * GoatBindingUser to the bind-event subscriber and then tells the MembershipManager listener.
 * Cancel pops back to the captcha page.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatBindingUser;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.LoginWithBindThird;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ucenter.persistent.AccountEntity;
import com.velsavik.sdk.ucenter.ui.fgts.common.ChoseFgt;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.utils.UiUtils;
import com.velsavik.sdk.ui.core.BindStatusChanged;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class BindVisitorFgt extends ChoseFgt {

    private String mEmail;
    private boolean mRemember;
    private String mCaptcha;

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);
        TextView mContentTitle = findViewById(R.id.tv_select_title, TextView.class);
        TextView mDesc = findViewById(R.id.tv_select_content, TextView.class);

        // The shared chooser's negative button is relabelled as cancel, and onClick pops the page
        // for it.
        getBtnNegative().setText(getString(R.string.goat_common_btn_cancel));
        // INVISIBLE keeps the description's space in the layout, which GONE would collapse.
        mDesc.setVisibility(View.INVISIBLE);

        // The title moves down 127 dp, converted to pixels and truncated to int; requestLayout
        // applies the changed margin.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContentTitle.getLayoutParams();
        params.topMargin = (int) UiUtils.dp2px(activity, 127f);
        mContentTitle.requestLayout();
        UiUtils.setGoatIdHighLight(activity, activity.getString(R.string.goat_login_confirm_title_have_role), mContentTitle);
        getBtnPositive().setText(activity.getString(R.string.goat_common_btn_confirm));
    }

    @Override
    public void initData(FragmentActivity activity) {
        super.initData(activity);
        // Arguments must be present. If they are missing, the reads throw and BaseFgt turns that
        // into the error toast.
        Bundle arguments = getArguments();
        mEmail = arguments.getString("email");
        mRemember = arguments.getBoolean("remember");
        mCaptcha = arguments.getString("captcha");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_negative) {
            PageUtils.popFgt(activity);
        } else if (v.getId() == R.id.btn_select_positive) {
            GoatHttpApi.signInWithBindThird(activity,
                    new LoginWithBindThird("goat", generateParameterJsonString()),
                    new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherSuccess<GoatUser>() {
                        @Override
                        public void onSuccess(String msg, GoatUser data) {
                            // The account is saved only when remember was set. The write runs in
                            // the background, so finishing the activity next does not wait for it.
                            if (mRemember) {
                                AccountEntity accountEntity = new AccountEntity();
                                accountEntity.userId = data.getUserId();
                                accountEntity.email = mEmail;
                                accountEntity.token = data.getToken();
                                UserCenter.getLocalDatabase(activity).insertOrUpdate(accountEntity);
                            }
                            // The finish is requested before subscribers are told, so they get the
                            // event after the page has been dismissed.
                            PageUtils.finishActivity(activity);
                            GoatBindingUser user = new GoatBindingUser(data);
                            user.setBindingType("goat");
                            GoatIDispatcherManager.getInstance().onSuccess(
                                    UserCenter.getSubscribeBindGoatEvent(), msg, user);
                            dispatchBindStatus();
                        }
                    }), new TypeToken<Resp<GoatUser>>() {
                    });
        } else {
            // Other views, including the close icon, go to the parent's handling.
            super.onClick(v);
        }
    }

    private String generateParameterJsonString() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", mEmail);
        jsonObject.addProperty("captcha", mCaptcha);
        jsonObject.addProperty("action", "goat_login");
        return jsonObject.toString();
    }

    /**
     * Exceptions from the listener are only printed, so a failing listener cannot disturb the
     * success path that already ran.
     */
    private void dispatchBindStatus() {
        try {
            BindStatusChanged bindStatusChanged = MembershipManager.getBindStatusChanged();
            // Null means no listener has been registered, and nothing is notified.
            if (bindStatusChanged != null) {
                bindStatusChanged.changed(mEmail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

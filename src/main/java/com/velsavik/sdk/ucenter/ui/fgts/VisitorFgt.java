/*
 * Entry screen for visitors offering login, registration or the FAQ, each opened through
 * PageUtils; clicks are told apart by view id and other ids go to BaseFgt.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.ui.UiAction;
import com.velsavik.sdk.ucenter.utils.PageUtils;

public class VisitorFgt extends BaseFgt {
    @Override
    protected void initView(FragmentActivity fragmentActivity) {
        super.initView(fragmentActivity);
        TextView tvFaq = findViewById(R.id.tv_topbar_right, TextView.class);
        TextView btnLogin = findViewById(R.id.btn_login_choose, TextView.class);
        TextView btnRegister = findViewById(R.id.btn_reg_choose, TextView.class);
        setOnClickListener(tvFaq, btnLogin, btnRegister);
    }

    @Override
    public void initData(FragmentActivity fragmentActivity) {
        super.initData(fragmentActivity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_ui_visitor;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login_choose) {
            // Login is opened with the VISITOR_IN_2_LOGIN action, while registration starts at the
            // guide pages rather than the form.
            PageUtils.startFgt(activity, LoginFgt.class, UiAction.Name.VISITOR_IN_2_LOGIN);
        } else if (v.getId() == R.id.btn_reg_choose) {
            PageUtils.startFgt(activity, RegisterGuideFgt.class);
        } else if (v.getId() == R.id.tv_topbar_right) {
            // The top bar's right text serves as the FAQ link.
            PageUtils.startFgt(activity, FaqFgt.class);
        } else {
            super.onClick(v);
        }
    }


}

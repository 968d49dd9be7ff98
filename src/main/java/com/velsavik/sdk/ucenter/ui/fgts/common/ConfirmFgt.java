/*
 * Single-button confirmation fragment. It inflates its layout, finds a description text and a
 * confirm button, and registers only the button for clicks.
 */
package com.velsavik.sdk.ucenter.ui.fgts.common;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.ui.fgts.BaseFgt;

public class ConfirmFgt extends BaseFgt {
    private TextView mBtnConfirm;
    private TextView mTvConfirmDesc;

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);

        mTvConfirmDesc = findViewById(R.id.tv_common_confirm_text,TextView.class);
        mBtnConfirm = findViewById(R.id.btn_reg_confirm_confirm,TextView.class);
        // The description is looked up but not made clickable. A getter exposes it so its text can
        // be filled in by whoever shows this fragment.
        setOnClickListener(mBtnConfirm);
    }

    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_ui_confirm;
    }

    public TextView getBtnConfirm() {
        return mBtnConfirm;
    }

    public TextView getTvConfirmDesc() {
        return mTvConfirmDesc;
    }
}

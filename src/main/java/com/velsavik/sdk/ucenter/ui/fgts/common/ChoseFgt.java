/*
 * Two-button choice fragment. It inflates its layout, looks up the negative and positive buttons
 * and registers both for clicks. Both buttons are exposed through getters, so code holding this
 * fragment can reach them directly.
 */
package com.velsavik.sdk.ucenter.ui.fgts.common;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.ui.fgts.BaseFgt;

public class ChoseFgt extends BaseFgt {

    private TextView mBtnNegative;
    private TextView mBtnPositive;

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);
        mBtnNegative = findViewById(R.id.btn_select_negative,TextView.class);
        mBtnPositive = findViewById(R.id.btn_select_positive,TextView.class);

        setOnClickListener(mBtnNegative,mBtnPositive);
    }

    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_ui_notice;
    }

    public TextView getBtnNegative() {
        return mBtnNegative;
    }

    public TextView getBtnPositive() {
        return mBtnPositive;
    }

}

/*
 * Confirmation page after registration; it shows the success text with the ID highlighted through
 * UiUtils.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.ui.fgts.common.ConfirmFgt;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.utils.UiUtils;

public class RegisterSuccessFgt extends ConfirmFgt {


    @Override
    protected void initView(FragmentActivity fragmentActivity) {
        super.initView(fragmentActivity);
        UiUtils.setGoatIdHighLight(fragmentActivity, getString(R.string.goat_register_confirm_desc), getTvConfirmDesc());
        getBtnConfirm().setText(R.string.goat_common_btn_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reg_confirm_confirm) {
            // Confirm ends the whole activity rather than going back a page; other ids go to
            // ConfirmFgt.
            PageUtils.finishActivity(activity);
        } else {
            super.onClick(v);
        }
    }
}

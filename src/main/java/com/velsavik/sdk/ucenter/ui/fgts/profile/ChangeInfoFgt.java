/*
 * Profile editor opened from the profile screens, reusing the inherited user-info form. It
 * prefills the nickname field from the current login and loads the avatar as a circle into the
 * inherited round icon view. The close button pops back to the previous fragment instead of going
 * to the parent class.
 */
package com.velsavik.sdk.ucenter.ui.fgts.profile;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatUserInfo;
import com.velsavik.sdk.ucenter.ui.fgts.SetUserInfoFgt;
import com.velsavik.sdk.ucenter.utils.PageUtils;

public class ChangeInfoFgt extends SetUserInfoFgt {
    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_ui_set_userinfo;
    }

    @Override
    public void initData(FragmentActivity activity) {
        super.initData(activity);
        GoatUserInfo userInfo = AuthManager.currentLoginUserInfo();
        // Only a valid user prefills the form; otherwise the fields stay as the parent class
        // leaves them.
        if (userInfo.valid()) {
            String avatar = userInfo.avatar;
            mEtNickname.setText(userInfo.nickname);
            // Places the caret at the end; for a nickname "Ann" the selection index is 3.
            mEtNickname.setSelection(userInfo.nickname.length());
            mEtNickname.setFocusable(true);
            mEtNickname.setFocusableInTouchMode(true);
            mEtNickname.requestFocus();

            Glide.with(this)
                    .load(avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(getTargetDrawable());
        }
    }

    private CustomTarget<Drawable> getTargetDrawable() {
        return new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Hands the decoded image to the icon view. Clearing is ignored, so the last
                // avatar stays shown.
                mRoundIconView.setImgContent(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        };
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            PageUtils.popFgt(activity);
        } else {
            super.onClick(view);
        }
    }
}

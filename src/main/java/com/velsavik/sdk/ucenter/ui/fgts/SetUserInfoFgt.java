/*
 * Lets the logged-in user pick an avatar and nickname, either right after registration or from the
 * profile. initView builds the nickname field and a three-column avatar grid and fills them from
 * the current login user. initData fetches the avatar list from the server into the grid. Tapping
 * a grid item selects it and loads its circle-cropped image into the preview through Glide.
 * Confirm sends the chosen avatar and nickname, updates the local login user on success, then
 * moves on according to the action this page was opened with.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatUserInfo;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.GetAvatarList;
import com.velsavik.sdk.http.request.UpdateUserInfo;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ucenter.bean.Avatar;
import com.velsavik.sdk.ucenter.bean.AvatarList;
import com.velsavik.sdk.ucenter.listener.RecyclerViewItemClickListener;
import com.velsavik.sdk.ucenter.listener.SimpleItemClickListener;
import com.velsavik.sdk.ucenter.ui.UiAction;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.widget.GoatCircleView;
import com.velsavik.sdk.ucenter.widget.GoatCommonEditText;
import com.velsavik.sdk.ucenter.widget.NicknameWatcher;
import com.velsavik.sdk.ucenter.widget.adapter.InitialAvatarAdapter;
import com.velsavik.sdk.ucenter.widget.adapter.ItemOffsetDecoration;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SetUserInfoFgt extends BaseFgt {

    protected GoatCommonEditText mEtNickname;//昵称
    protected GoatCircleView mRoundIconView;
    protected RecyclerView mGvAvatarChoose;
    protected TextView mBtnConfirmData;//点击确定
    protected InitialAvatarAdapter mAvatarAdapter;//头像
    /**
     * Avatar that confirm will send; starts with empty data, then holds the user's current avatar
     * or the last tapped grid item.
     */
    protected Avatar mAvatarEntity;

    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_ui_set_userinfo;
    }

    @Override
    protected void initView(FragmentActivity fragmentActivity) {
        super.initView(fragmentActivity);
        mEtNickname = findViewById(R.id.et_initial_data_nick, GoatCommonEditText.class);
        mEtNickname.setGravity(Gravity.CENTER);
        mRoundIconView = findViewById(R.id.iv_initial_data_avatar, GoatCircleView.class);
        mGvAvatarChoose = findViewById(R.id.gv_avatar_choose, RecyclerView.class);
        mBtnConfirmData = findViewById(R.id.btn_confirm_data, TextView.class);
        linkEtBtn();
        initRecyclerView(fragmentActivity);
        setOnClickListener(mBtnConfirmData);
        initUserInfo();

    }

    private void initUserInfo() {
        // Empty data keeps this non-null, so confirm still works when the user has no avatar and
        // picks none; an empty avatar string is then sent.
        mAvatarEntity = new Avatar("");
        GoatUserInfo goatUserInfo = AuthManager.currentLoginUserInfo();
        // With no logged-in user info, both the preview and the nickname stay blank.
        if (goatUserInfo != null) {
            if (!TextUtils.isEmpty(goatUserInfo.avatar)) {
                mAvatarEntity.setData(goatUserInfo.avatar);
                // Glide.with(this) ties the load to this fragment's lifecycle; CircleCrop rounds
                // the bitmap before it reaches the preview.
                Glide.with(this)
                        .load(mAvatarEntity.getData())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(getTargetDrawable());
            }
            if (!TextUtils.isEmpty(goatUserInfo.nickname)) {
                mEtNickname.setText(goatUserInfo.nickname);
            }
        }
    }

    /**
     * A new target for each load; only a finished load changes the preview, and clearing does
     * nothing, so the last shown drawable stays.
     */
    private CustomTarget<Drawable> getTargetDrawable() {
        return new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                mRoundIconView.setImgContent(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        };
    }

    private void linkEtBtn() {
        // The watcher gets both the field and the confirm button, so it drives the button state
        // from the nickname text.
        mEtNickname.addTextChangedListener(new NicknameWatcher(mEtNickname, mBtnConfirmData, 16));
    }

    private void initRecyclerView(FragmentActivity fragmentActivity) {

        // Three avatars per row, laid out top to bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGvAvatarChoose.setLayoutManager(gridLayoutManager);
        mAvatarAdapter = new InitialAvatarAdapter();
        mGvAvatarChoose.setAdapter(mAvatarAdapter);
        RecyclerViewItemClickListener itemClickListener = new RecyclerViewItemClickListener(mGvAvatarChoose, new SimpleItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped cell, then takes the avatar at the same position from the
                // adapter list, so list and grid positions must match.
                mAvatarAdapter.selectPosition(position);

                mAvatarEntity = mAvatarAdapter.getDataSources().get(position);
                Glide.with(SetUserInfoFgt.this)
                        .load(mAvatarEntity.getData())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(getTargetDrawable());
            }
        });
        // Taps reach the grid through a touch listener on the RecyclerView rather than click
        // listeners on each item.
        mGvAvatarChoose.addOnItemTouchListener(itemClickListener);
        ItemOffsetDecoration itemDivider = new ItemOffsetDecoration(fragmentActivity, 0);
        mGvAvatarChoose.addItemDecoration(itemDivider);

    }

    @Override
    public void initData(FragmentActivity fragmentActivity) {
        super.initData(fragmentActivity);

        TypeToken<Resp<AvatarList>> typeToken = new TypeToken<Resp<AvatarList>>() {
        };
        // Fetched each time initData runs; a null avatar list leaves the grid as it was.
        GoatHttpApi.getAvatarList(fragmentActivity, new GetAvatarList(256, 256), new GoatIDispatcherSuccess<AvatarList>() {
            @Override
            public void onSuccess(String msg, AvatarList data) {
                if (data.avatars != null) {
                    ArrayList<Avatar> dataSources = new ArrayList<>();
                    // Each string becomes one Avatar in the order received, so grid position 0 is
                    // the first string.
                    for (String avatar : data.avatars) {
                        dataSources.add(new Avatar(avatar));
                    }
                    mAvatarAdapter.setDataSources(dataSources);
                }
            }
        }, typeToken);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm_data) {

            // Sends the current avatar data and the nickname from getContent() as they are at the
            // moment of the click.
            GoatHttpApi.updateUserInfo(v.getContext(),
                    new UpdateUserInfo(mAvatarEntity.getData(), mEtNickname.getContent()),
                    new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherSuccess<GoatUserInfo>() {
                        @Override
                        public void onSuccess(String msg, GoatUserInfo data) {
                            // The local user copy is updated only after the server accepts, using
                            // the same values that were sent.
                            AuthManager.currentLoginUser(activity).setNick(mEtNickname.getContent());
                            AuthManager.currentLoginUser(activity).setAvatar(mAvatarEntity.getData());
                            // action is the name this page was opened with. After registration it
                            // goes to the success page. From the profile it pops back and passes
                            // the server's returned user info to UserCenter, and any other action
                            // stays here.
                            switch (action) {
                                case UiAction.Name.REGISTER_2_AVATAR:
                                    PageUtils.startFgt(activity, RegisterSuccessFgt.class);
                                    break;
                                case UiAction.Name.PROFILE_2_AVATAR:
                                    PageUtils.popFgt(activity);
                                    UserCenter.notifyUserInfoChanged(data);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }), new TypeToken<Resp<GoatUserInfo>>() {
            });
        } else {
            super.onClick(v);
        }
    }
}

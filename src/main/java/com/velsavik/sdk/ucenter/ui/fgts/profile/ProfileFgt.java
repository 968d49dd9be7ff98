/*
 * Profile screen with a header holding the avatar and nickname, a customer-service link, and a
 * two-page ViewPager2 with the account and games tabs. The tab bar comes in two layouts: clickable
 * containers with icon and label in landscape, and bare labels with underline views in portrait.
 * Only the current orientation's views are looked up. The selectAccount flag mirrors the shown
 * page and is updated both by the pager callback on swipes and by tab taps. A user-info listener
 * and onResume keep the header current, and onResume sends a user without a nickname to
 * SetUserInfoFgt.
 */
package com.velsavik.sdk.ucenter.ui.fgts.profile;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatUserInfo;
import com.velsavik.sdk.common.utils.Screen;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.storage.ConfigStorage;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ucenter.listener.UserInfoChangedListener;
import com.velsavik.sdk.ucenter.ui.UiAction;
import com.velsavik.sdk.ucenter.ui.fgts.BaseFgt;
import com.velsavik.sdk.ucenter.ui.fgts.SetUserInfoFgt;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.widget.GoatCircleView;
import com.velsavik.sdk.ucenter.widget.adapter.ScreenSlidePagerAdapter;
import com.velsavik.sdk.webview.WebViewDialogManager;

import java.util.Arrays;
import java.util.List;

public class ProfileFgt extends BaseFgt {
    private ViewPager2 mVpPage;
    private ScreenSlidePagerAdapter mScreenSlidePagerAdapter;
    /**
     * True while page 0, the account tab, is shown. It starts true to match the pager's first
     * page.
     */
    private boolean selectAccount = true;
    private ConstraintLayout landGameView;
    private ConstraintLayout landAccountView;
    private ImageView landAccountIcon;
    private ImageView landGameIcon;
    private TextView landAccountText;
    private TextView landGameText;
    private TextView portAccountView;
    private TextView portGameView;
    private View accountLine;
    private View gameLine;
    private GoatCircleView avatarView;
    private TextView nickView;

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);

        avatarView = findViewById(R.id.iv_user_center_account_avatar, GoatCircleView.class);
        nickView = findViewById(R.id.tv_user_center_account_nick, TextView.class);
        // Both header views lead to ChangeInfoFgt through one shared branch in onClick.
        setOnClickListener(avatarView,nickView);

        mVpPage = findViewById(R.id.vp_user_center_main_end, ViewPager2.class);
        // Only the current orientation's tab views are assigned and the other set stays null.
        // onClick reaches each set only through the views registered here for that orientation.
        if (Screen.isScreenLandscape(activity)) {
            landGameView = findViewById(R.id.cl_tab_velsavik, ConstraintLayout.class);
            landAccountView = findViewById(R.id.cl_tab_account, ConstraintLayout.class);
            landAccountIcon = findViewById(R.id.iv_profile_menu_item_name_people, ImageView.class);
            landGameIcon = findViewById(R.id.iv_user_center_menu_item_icon, ImageView.class);
            landAccountText = findViewById(R.id.tv_profile_menu_item_name_people, TextView.class);
            landGameText = findViewById(R.id.tv_user_center_menu_item_name, TextView.class);
            setOnClickListener(landGameView, landAccountView);
        } else {
            // The same two ids are read as labels inside the containers in landscape and as the
            // tabs themselves in portrait. They are registered for clicks only in portrait.
            portAccountView = findViewById(R.id.tv_profile_menu_item_name_people, TextView.class);
            portGameView = findViewById(R.id.tv_user_center_menu_item_name, TextView.class);
            accountLine = findViewById(R.id.v_line_tab_account, View.class);
            gameLine = findViewById(R.id.v_line_tab_game, View.class);
            setOnClickListener(portAccountView, portGameView);
        }
        mScreenSlidePagerAdapter = new ScreenSlidePagerAdapter(this);
        mVpPage.setAdapter(mScreenSlidePagerAdapter);

        // Runs on swipes as well as on setCurrentItem calls, keeping the flag and the highlighted
        // tab in line with the shown page. A tap therefore sets the same states twice.
        ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectAccount = position == 0;
                if (Screen.isScreenLandscape(activity)) {
                    if (position == 0) {
                        landAccountView.setSelected(true);
                        landAccountIcon.setSelected(true);
                        landAccountText.setSelected(true);
                        landGameView.setSelected(false);
                        landGameIcon.setSelected(false);
                        landGameText.setSelected(false);
                    } else {
                        landAccountView.setSelected(false);
                        landAccountIcon.setSelected(false);
                        landAccountText.setSelected(false);
                        landGameView.setSelected(true);
                        landGameIcon.setSelected(true);
                        landGameText.setSelected(true);
                    }
                }else {
                    if (position == 0) {
                        portAccountView.setSelected(true);
                        accountLine.setSelected(true);
                        portGameView.setSelected(false);
                        gameLine.setSelected(false);
                    } else {
                        portAccountView.setSelected(false);
                        accountLine.setSelected(false);
                        portGameView.setSelected(true);
                        gameLine.setSelected(true);
                    }
                }
                super.onPageSelected(position);
            }
        };
        mVpPage.registerOnPageChangeCallback(pageChangeCallback);

        // The customer-service link sits outside both tab layouts, so it is looked up and
        // registered in either orientation.
        TextView csTv = findViewById(R.id.tv_cs,TextView.class);
        setOnClickListener(csTv);
    }


    @Override
    public void initData(FragmentActivity activity) {
        super.initData(activity);
        // List order fixes the page positions: 0 is the account tab and 1 the games tab.
        // onPageSelected and the tab branches of onClick rely on this order.
        List<BaseFgt> fragmentList = Arrays.asList(
                new AccountTabPageFgt(),
                new GameTabPageFgt()
        );
        mScreenSlidePagerAdapter.updateFgtList(fragmentList);
        mScreenSlidePagerAdapter.notifyDataSetChanged();

        // Refreshes the header whenever user info changes. The key is the simple class name that
        // onDestroy uses to remove the listener.
        UserCenter.addUserInfoChangedListener(ProfileFgt.class.getSimpleName(),new UserInfoChangedListener() {
            @Override
            public void changed(GoatUserInfo loginUser) {
                updateUi(loginUser);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserCenter.removeUserInfoChangedListener(ProfileFgt.class.getSimpleName());
    }

    private void updateUi(@NonNull GoatUserInfo info){
        nickView.setText(info.nickname);
        showCircleAvatar(info.avatar);
    }
    /**
     * An empty URL keeps the current avatar. Otherwise Glide loads the image, tied to this
     * fragment's lifecycle, and a custom target hands it to the circle view without a transform.
     */
    private void showCircleAvatar(String avatarUrl){
        if (!TextUtils.isEmpty(avatarUrl)) {
            CustomTarget<Drawable> customTarget = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    avatarView.setImgContent(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            Glide.with(this)
                    .load(avatarUrl)
                    .into(customTarget);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_ui_profile;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Customer service opens only when the fragment is attached, the config exists, its
        // service URL is non-empty, and a login user with an access token is stored. Each failing
        // check shows its own toast, and a detached fragment does nothing.
        if (id == R.id.tv_cs) {

            FragmentActivity fa = getActivity();
            if (fa != null) {
                if (ConfigStorage.getCfg() != null) {
                    if (TextUtils.isEmpty(ConfigStorage.getCfg().getCsUrl())) {
                        Toaster.show(fa, "Sorry, Something is wrong, please close the game and open it again");
                    } else if (AuthManager.currentLoginUser(fa) != null && AuthManager.accessTokenIsExist(fa)) {
                        WebViewDialogManager.getInstance().openCs(fa);
                    } else {
                        Toaster.show(fa, "Sorry, please login again");
                    }
                } else {
                    Toaster.show(fa, "Sorry, please close the game and open it again");
                }
            }

        } else if (id == R.id.cl_tab_account) {
            // Tapping the tab already shown returns at once. Otherwise the flag, the highlighted
            // views and the pager page change together.
            if (selectAccount) {
                return;
            }
            selectAccount = true;

            landAccountView.setSelected(true);
            landAccountIcon.setSelected(true);
            landAccountText.setSelected(true);
            landGameView.setSelected(false);
            landGameIcon.setSelected(false);
            landGameText.setSelected(false);

            mVpPage.setCurrentItem(0);

        } else if (id == R.id.cl_tab_velsavik) {
            // Same as the account branch, mirrored for page 1.
            if (!selectAccount) {
                return;
            }
            selectAccount = false;

            landAccountView.setSelected(false);
            landAccountIcon.setSelected(false);
            landAccountText.setSelected(false);
            landGameView.setSelected(true);
            landGameIcon.setSelected(true);
            landGameText.setSelected(true);

            mVpPage.setCurrentItem(1);

        } else if (id == R.id.tv_profile_menu_item_name_people) {
            // Portrait counterpart of the landscape tab branches: the label and underline change
            // selection, then the pager moves. For example, tapping the account label while the
            // games page shows sets the flag, selects both account views and moves to page 0.
            if (selectAccount) {
                return;
            }
            selectAccount = true;

            portAccountView.setSelected(true);
            accountLine.setSelected(true);
            portGameView.setSelected(false);
            gameLine.setSelected(false);

            mVpPage.setCurrentItem(0);

        } else if (id == R.id.tv_user_center_menu_item_name) {
            if (!selectAccount) {
                return;
            }
            selectAccount = false;

            portAccountView.setSelected(false);
            accountLine.setSelected(false);
            portGameView.setSelected(true);
            gameLine.setSelected(true);

            mVpPage.setCurrentItem(1);

        }else if (id == R.id.iv_user_center_account_avatar || id == R.id.tv_user_center_account_nick) {
            PageUtils.startFgt(activity, ChangeInfoFgt.class, UiAction.Name.PROFILE_2_AVATAR);
        } else if (id == R.id.iv_close) {
            PageUtils.finishActivity(activity);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or null nickname opens SetUserInfoFgt each time this screen resumes. A set
        // nickname refreshes the header from the stored user.
        GoatUserInfo userInfo = AuthManager.currentLoginUserInfo();
        if (TextUtils.isEmpty(userInfo.nickname)){
            PageUtils.startFgt(activity, SetUserInfoFgt.class, UiAction.Name.PROFILE_2_AVATAR);
        }else {
            updateUi(userInfo);
        }
    }
}

/*
 * Shows a three-page onboarding pager before registration, with a dot indicator and a title and
 * description that follow the selected page. initView wires the views and the page listener, and
 * initData fills the image adapter with three icons, so the title, content and icon arrays all
 * rely on the same count of three. Next advances one page at a time and opens RegisterFgt from the
 * last page. Skip in the top bar, and a skip button in portrait, open RegisterFgt at once.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.common.utils.Screen;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.widget.GoatBannerPoint;
import com.velsavik.sdk.ucenter.widget.adapter.ImgAdapter;

public class RegisterGuideFgt extends BaseFgt {

    private TextView mTvRegTitle;
    private TextView mTvRegDesc;
    private ViewPager mVpRegGuideImg;
    private GoatBannerPoint mBpRegGuide;
    private ImgAdapter mImgAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.goat_layout_ui_register_guide;
    }

    @Override
    protected void initView(FragmentActivity fragmentActivity) {
        super.initView(fragmentActivity);
        // The shared top bar's right text becomes a skip action here.
        TextView tvRightBar = findViewById(R.id.tv_topbar_right, TextView.class);
        tvRightBar.setText(R.string.goat_common_btn_skip);
        setOnClickListener(tvRightBar);
        mVpRegGuideImg = findViewById(R.id.vp_guide_viewpager, ViewPager.class);
        mTvRegTitle = findViewById(R.id.tv_register_title, TextView.class);
        mTvRegDesc = findViewById(R.id.tv_register_desc, TextView.class);
        TextView tvNextStep = findViewById(R.id.btn_click_to_next, TextView.class);
        mBpRegGuide = findViewById(R.id.bp_reg_guide, GoatBannerPoint.class);
        mImgAdapter = new ImgAdapter();
        mVpRegGuideImg.setAdapter(mImgAdapter);

        // Black background behind the pager images.
        mVpRegGuideImg.setBackgroundColor(Color.parseColor("#000000"));
        tvNextStep.setOnClickListener(this);

        // Indexed by page position in onPageSelected, so the length must match the adapter's page
        // count, or selecting a page past index 2 throws.
        final String[] title = new String[3];
        title[0] = getString(R.string.goat_reg_guide_page_title_protect_progress);
        title[1] = getString(R.string.goat_reg_guide_page_title_link_all_games);
        title[2] = getString(R.string.goat_reg_guide_page_title_link_switch_account);


        final String[] content = new String[3];
        content[0] = getString(R.string.goat_reg_guide_page_content_protect_progress);
        content[1] = getString(R.string.goat_reg_guide_page_content_link_all_games);
        content[2] = getString(R.string.goat_reg_guide_page_content_link_switch_account);

        // Three dots to match the three pages.
        mBpRegGuide.setPointNum(3);
        /**
         * 页面滑动切换
         */
        mVpRegGuideImg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Title, description and selected dot update together for the new position.
                mTvRegTitle.setText(title[position]);
                mTvRegDesc.setText(content[position]);
                mBpRegGuide.setPointSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mVpRegGuideImg.setCurrentItem(0);
        /**
         * 竖屏显示跳过事件
         */
        if (!Screen.isScreenLandscape(fragmentActivity)) {
            setOnClickListener(findViewById(R.id.btn_skip, TextView.class));
        }

    }

    @Override
    public void initData(FragmentActivity fragmentActivity) {
        super.initData(fragmentActivity);
        int[] iconRes = new int[3];
        iconRes[0] = R.mipmap.goat_icon_guide_goatid;
        iconRes[1] = R.mipmap.goat_icon_guide_share;
        iconRes[2] = R.mipmap.goat_icon_guide_safety;
        // Three icons make three pages; their order matches the title and content order.
        mImgAdapter.setDataSources(mImgAdapter.buildDataSource(fragmentActivity, iconRes));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_topbar_right || v.getId() == R.id.btn_skip) {
            PageUtils.startFgt(getActivity(), RegisterFgt.class);
        } else if (v.getId() == R.id.btn_click_to_next) {

            int currentPosition = mVpRegGuideImg.getCurrentItem();

            // With three pages the last index is 2: from 0 Next goes to 1, from 1 to 2, and from 2
            // it opens RegisterFgt.
            if (currentPosition == mImgAdapter.getCount() - 1) {
                PageUtils.startFgt(getActivity(), RegisterFgt.class);
            } else {
                currentPosition = currentPosition + 1;
                mVpRegGuideImg.setCurrentItem(currentPosition);
            }
        } else {
            super.onClick(v);
        }
    }

}

/*
 * Shared base for the login pages. After BaseFgt's setup it binds the title view for subclasses,
 * makes the back icon pop the current fragment through PageUtils, and sizes the title bar from the
 * screen width. Subclasses call super.initView first, before they use tvTitle.
 */
package com.velsavik.sdk.ui.membership;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.common.utils.Screen;
import com.velsavik.sdk.ui.core.BaseFgt;
import com.velsavik.sdk.ui.core.PageUtils;

public abstract class WamBaseFgt extends BaseFgt {
    /**
     * This field stays null until initView runs.
     */
    protected TextView tvTitle;

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);

        tvTitle = findViewById(R.id.tv_global_login_title, TextView.class);
        RelativeLayout iconBack = findViewById(R.id.ic_global_login_back, RelativeLayout.class);
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subclasses that hide the icon keep this listener, but an invisible view receives
                // no taps.
                PageUtils.popFgt(activity);
            }
        });

        // Title bar height scales with screen width
        ConstraintLayout layoutTitleContent = findViewById(R.id.layout_global_login_title_content, ConstraintLayout.class);
        // The cast requires the title content's parent to be a FrameLayout; any other parent
        // throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutTitleContent.getLayoutParams();
        // The factor is 4.8% of the width, truncated. For example, 1080 px × 0.048 = 51.84, which
        // gives a height of 51 px.
        layoutParams.height = (int) (Screen.getDisplayMetrics(activity).widthPixels * 0.048);
    }
}

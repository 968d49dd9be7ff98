/*
 * Serves image pages built from drawable resource ids. Each id becomes a center-cropped ImageView
 * that is added to the pager container when instantiated and removed by position when destroyed.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends BasePagerAdapter<ImageView> {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view found at this position in the current list, so the list order must
        // match the pages on screen.
        container.removeView(getDataSources().get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = getDataSources().get(position);
        container.addView(view);
        return view;
    }

    @Override
    public List<ImageView> buildDataSource(Context context, int[] ids) {
        List<ImageView> result = new ArrayList<>();

        // One params object is shared by every ImageView built in this call, sized to wrap its
        // content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int id : ids) {
            ImageView view = new ImageView(context);

            view.setLayoutParams(layoutParams);
            view.setImageResource(id);
            // Center-crop fills the view and trims whichever sides of the image overflow.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            result.add(view);
        }

        return result;
    }
}

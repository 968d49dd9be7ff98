/*
 * Serves pages made by inflating one layout per resource id. Each page view is added to the pager
 * container when it is instantiated and removed by position when it is destroyed.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends BasePagerAdapter<View> {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the view up by position in the current list rather than using the object passed
        // in, so the list must not be reordered while pages are shown.
        container.removeView(getDataSources().get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getDataSources().get(position);
        container.addView(view);
        return view;
    }

    @Override
    public List<View> buildDataSource(Context context, int[] ids) {

        List<View> result = new ArrayList<>();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        for (int id : ids) {
            // Inflating with no parent drops the layout's own root params, so match-parent params
            // are set explicitly on each page.
            View view = LayoutInflater.from(context).inflate(id, null);
            view.setLayoutParams(layoutParams);
            result.add(view);
        }
        return result;
    }
}

/*
 * Keeps the pages of a ViewPager in an internal list that subclasses read through getDataSources
 * and fill from buildDataSource, which turns an array of resource ids into page items.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {

    private final List<T> mDataSources = new ArrayList<>();

    /**
     * Replaces the list's contents instead of keeping the caller's list, then tells the pager to
     * refresh.
     */
    public void setDataSources(List<T> data) {
        mDataSources.clear();
        mDataSources.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getDataSources() {
        return mDataSources;
    }

    @Override
    public int getCount() {
        return mDataSources.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so subclasses must return the view they add in
        // instantiateItem.
        return view == object;
    }

    public abstract List<T> buildDataSource(Context context, int[] ids);
}

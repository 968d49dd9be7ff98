/*
 * Feeds ViewPager2 from a list of fragment instances that the caller builds and replaces as a
 * whole. Item ids come from each fragment's hashCode, and containsItem checks ids the same way, so
 * the pager can tell which pages were kept.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velsavik.sdk.ucenter.ui.fgts.BaseFgt;

import java.util.ArrayList;
import java.util.List;

public class ScreenSlidePagerAdapter extends FragmentStateAdapter {
    private List<BaseFgt> mPageFgtList = new ArrayList<>();

    public ScreenSlidePagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The stored instance is returned, not a new fragment, so the pager hosts exactly the
        // fragments passed to updateFgtList.
        return mPageFgtList.get(position);
    }

    @Override
    public int getItemCount() {
        return mPageFgtList.size();
    }

    /**
     * A page is known by its fragment instance, not its position, so pages that updateFgtList
     * puts at existing positions replace the old ones.
     */
    @Override
    public long getItemId(int position) {
        return mPageFgtList.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // The check must use the same id rule as getItemId; otherwise the pager may remove
        // fragments that are still in the list.
        for (BaseFgt fgt : mPageFgtList) {
            if (fgt.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    public void updateFgtList(List<BaseFgt> newData) {
        // The list is cleared and refilled, then all pages are re-checked through getItemId and
        // containsItem.
        mPageFgtList.clear();
        mPageFgtList.addAll(newData);
        notifyDataSetChanged();
    }
}

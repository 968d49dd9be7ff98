package com.velsavik.sdk.ucenter.listener;

import android.view.View;

/**
 * Does nothing by default; callers override onItemClick.
 */
public class SimpleItemClickListener implements RecyclerViewItemClickListener.OnItemClickListener {
    @Override
    public void onItemClick(View view, int position) {

    }
}

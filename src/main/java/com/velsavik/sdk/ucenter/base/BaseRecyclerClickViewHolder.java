/*
 * View holder base that adds a selected flag; the click adapter sets it on every bind so
 * subclasses can draw the selected state.
 */
package com.velsavik.sdk.ucenter.base;

import android.view.View;

public abstract class BaseRecyclerClickViewHolder<RVD extends BaseRecyclerEntity> extends BaseRecyclerViewHolder<RVD> {
    private boolean mSelected = false;

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public BaseRecyclerClickViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Adapter base that tracks one selected row, with -1 meaning none; binding marks only that row's
 * holder as selected. selectPosition ignores positions at or past the item count and redraws every
 * row.
 */
package com.velsavik.sdk.ucenter.base;

import androidx.annotation.NonNull;

public abstract class BaseRecyclerViewClickAdapter<RVD extends BaseRecyclerEntity, RVH extends BaseRecyclerClickViewHolder<RVD>>
        extends BaseRecyclerViewAdapter<RVD, RVH> {

    private int mSelectedPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull RVH holder, int position) {
        holder.setSelected(mSelectedPosition == position);
    }

    public void selectPosition(int position) {
        if (position < getItemCount()) {
            mSelectedPosition = position;
            notifyDataSetChanged();
        }
    }
}

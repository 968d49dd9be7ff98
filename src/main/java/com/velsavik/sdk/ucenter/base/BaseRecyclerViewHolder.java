/*
 * View holder base that keeps its row view and calls initItemView from the constructor, so
 * subclass setup runs before the subclass's own field initializers and constructor body.
 */
package com.velsavik.sdk.ucenter.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerViewHolder<RVD extends BaseRecyclerEntity> extends RecyclerView.ViewHolder {

    private View mItemView;

    public BaseRecyclerViewHolder(final @NonNull View mItemView) {
        super(mItemView);
        this.mItemView = mItemView;
        initItemView(mItemView);
    }

    public View getItemView() {
        return mItemView;
    }

    public abstract void initItemView(@NonNull View itemView);

    public abstract void onBindViewData(RVD rvd);
}

/*
 * RecyclerView adapter base that keeps its own item list and inflates every row from a single
 * layout id supplied by the subclass. onCreateViewHolder inflates the row without attaching it to
 * the parent, then hands it to onCreateRvh to build the holder.
 */
package com.velsavik.sdk.ucenter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<RVD extends BaseRecyclerEntity, RVH extends BaseRecyclerViewHolder<RVD>>
        extends RecyclerView.Adapter<RVH> {

    private final List<RVD> mDataSources = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mDataSources.size();
    }

    @NonNull
    @Override
    public RVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateRvh(createItemView(parent, viewType), parent, viewType);
    }

    @NonNull
    protected View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext())
                .inflate(getAdapterLayoutId(), parent, false);
    }

    /**
     * Returns the live internal list; edits made through it are not shown until a notify call.
     */
    public List<RVD> getDataSources() {
        return mDataSources;
    }

    /**
     * Replaces the old items with copies of the given references and redraws all rows; the
     * caller's list object itself is not kept.
     */
    public void setDataSources(@NonNull List<RVD> rvdList) {
        this.mDataSources.clear();
        this.mDataSources.addAll(rvdList);
        notifyDataSetChanged();
    }

    protected abstract RVH onCreateRvh(@NonNull View itemView, ViewGroup parent, int viewType);

    protected abstract int getAdapterLayoutId();
}

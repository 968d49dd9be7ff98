/*
 * Supplies the rows of a list of account names shown in a drop-down, each row having a delete
 * icon. Rows are bound through a ViewHolder that is kept on the row view's tag and reused for
 * recycled rows. Clicking a row's delete icon removes that name from the adapter's own list,
 * reports the removed position and the remaining count to the delete listener, and redraws the
 * list.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.widget.AccountMorePopWindow;

import java.util.ArrayList;
import java.util.List;

public class AccountMoreAdapter extends BaseAdapter {

    private final List<String> mData = new ArrayList<>();

    private final LayoutInflater mInflater;

    private AccountMorePopWindow.OnItemDeleteListener mOnItemDeleteListener;

    public AccountMoreAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setItemDeleteListener(AccountMorePopWindow.OnItemDeleteListener onItemDeleteListener) {

        this.mOnItemDeleteListener = onItemDeleteListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        // Returns "" for an empty list instead of calling get, but any other out-of-range position
        // is passed to the list as is.
        return mData.isEmpty() ? "" : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        // A fresh row is inflated only when there is no recycled view. Otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.goat_item_account, parent, false);
            holder = new AccountViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        holder.onBindData(getItem(position), position);

        // A new click listener is attached on every bind, so it captures the position of the
        // latest bind. setItemDeleteListener must have been called before any delete click,
        // because the listener is called without a null check.
        holder.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.remove(position);
                mOnItemDeleteListener.onDeleteItem(position, mData.size());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter.
     */
    public void setData(List<String> data) {
        this.mData.clear();
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    private static class AccountViewHolder {
        private final ImageView mIvAccountDelete;
        private final TextView mTvAccountName;

        public AccountViewHolder(View view) {
            mIvAccountDelete = view.findViewById(R.id.iv_account_choose_delete);
            mTvAccountName = view.findViewById(R.id.tv_account_choose_name);
        }

        public void onBindData(String accountName, int position) {
            // Only the first row is drawn in the selected state.
            boolean selected = (position == 0);
            mIvAccountDelete.setSelected(selected);
            mTvAccountName.setSelected(selected);

            mTvAccountName.setText(accountName);
        }

        public void setOnDeleteListener(View.OnClickListener listener){
            mIvAccountDelete.setOnClickListener(listener);
        }
    }
}

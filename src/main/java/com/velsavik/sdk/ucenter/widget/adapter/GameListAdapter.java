/*
 * Lists games in a RecyclerView whose base adapter inflates the item layout and holds the data.
 * Each row shows the game's name, icon and linked state, and offers a start button when the game
 * is not linked. The adapter itself handles clicks on both the row and the button: at bind time
 * the row position is written into each view's tag, and onClick reads it back and reports to the
 * registered listener whether the row or the button was clicked.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.base.BaseRecyclerViewAdapter;
import com.velsavik.sdk.ucenter.base.BaseRecyclerViewHolder;
import com.velsavik.sdk.ucenter.bean.Game;
import com.velsavik.sdk.ucenter.utils.UiUtils;

public class GameListAdapter extends BaseRecyclerViewAdapter<Game, GameListAdapter.ViewHolder> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener;

    @Override
    protected int getAdapterLayoutId() {
        return R.layout.goat_item_game;
    }

    @Override
    protected ViewHolder onCreateRvh(View itemView, ViewGroup parent, int viewType) {

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Game game = getDataSources().get(position);
        holder.onBindViewData(game);
        // The tags must hold the position as an Integer, because onClick casts them back to read
        // it.
        holder.itemView.setTag(position);
        holder.mBtnStart.setTag(position);
    }


    public class ViewHolder extends BaseRecyclerViewHolder<Game> {

        private TextView mTvName;

        private ImageView mIvIcon;

        private TextView mBtnStart;

        private ImageView mIvState;

        private TextView mTvState;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {

            mTvName = itemView.findViewById(R.id.tv_user_center_account_game_item_name);
            mIvIcon = itemView.findViewById(R.id.iv_user_center_game_item_icon);
            mBtnStart = itemView.findViewById(R.id.btn_user_center_account_game_item_start);
            mIvState = itemView.findViewById(R.id.iv_user_center_account_game_item_state);
            mTvState = itemView.findViewById(R.id.tv_user_center_account_game_item_state);

            // Listeners are attached once per holder, and the position is refreshed only through
            // the tags set in onBindViewHolder.
            getItemView().setOnClickListener(GameListAdapter.this);
            mBtnStart.setOnClickListener(GameListAdapter.this);

        }

        @Override
        public void onBindViewData(Game data) {

            mTvName.setText(data.getName());

            boolean isBind = data.isBind();

            mTvState.setText(getItemView().getContext().getString(isBind ? R.string.goat_game_linked_state : R.string.goat_user_center_my_game_item_unlinked_state));

            // A linked game shows the state icon and hides the start button. An unlinked game
            // shows the button and hides the icon.
            mBtnStart.setVisibility(isBind ? View.GONE : View.VISIBLE);
            mIvState.setVisibility(isBind ? View.VISIBLE : View.GONE);

            mTvState.setEnabled(isBind);

            // Loads the icon through Glide, bound to the item view, and rounds its corners with a
            // radius of 15 pixels.
            Glide.with(getItemView()).load(data.getIcon()).apply(RequestOptions.bitmapTransform(new RoundedCorners(15))).into(mIvIcon);


        }
    }

    @Override
    public void onClick(View v) {

        // Reads the tag before checking for a listener, so a click on a view that was never bound
        // would fail here.
        int position = (Integer) v.getTag();

        if (mOnItemClickListener != null) {
            // The start button is told apart from the row by its view id. It also plays the scale
            // animator from UiUtils before reporting BUTTON.
            if (v.getId() == R.id.btn_user_center_account_game_item_start) {
                UiUtils.scaleAnimator(v).start();
                mOnItemClickListener.onItemClick(v, ViewName.BUTTON, position);
            } else {
                mOnItemClickListener.onItemClick(v, ViewName.ITEM, position);
            }
        }


    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ViewName name, int position);
    }

    /**
     * Tells the click listener which part of a row was clicked.
     */
    public enum ViewName {
        ITEM, BUTTON
    }

}

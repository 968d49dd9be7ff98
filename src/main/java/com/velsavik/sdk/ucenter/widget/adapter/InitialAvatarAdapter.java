/*
 * Shows a list of avatars as round images with a stroke, and draws an outer ring on the row the
 * base adapter marks as selected. The base click adapter supplies the layout, the data list and
 * selection; each holder binds its Avatar by starting a Glide load into its own CustomTarget. The
 * holder's target is cleared when the holder is recycled.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.base.BaseRecyclerClickViewHolder;
import com.velsavik.sdk.ucenter.base.BaseRecyclerViewClickAdapter;
import com.velsavik.sdk.ucenter.bean.Avatar;
import com.velsavik.sdk.ucenter.widget.GoatRoundAvatarView;

public class InitialAvatarAdapter extends BaseRecyclerViewClickAdapter<Avatar, InitialAvatarAdapter.AvatarViewHolder> {
    @Override
    protected AvatarViewHolder onCreateRvh(View view, ViewGroup parent, int viewType) {
        return new AvatarViewHolder(view);
    }

    @Override
    protected int getAdapterLayoutId() {
        return R.layout.goat_item_avatar;
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
        // The base bind runs first, and the avatar data for this position is bound after it.
        super.onBindViewHolder(holder, position);
        holder.onBindViewData(getDataSources().get(position));
    }

    public static class AvatarViewHolder extends BaseRecyclerClickViewHolder<Avatar> {
        private GoatRoundAvatarView mImageView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void initItemView(View itemView) {
            mImageView = itemView.findViewById(R.id.iv_avatar);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewData(Avatar data) {
            // The stroke uses one colour resource and one width, 30dp converted to pixels with
            // this view's display metrics, so it scales with screen density.
            mImageView.setStroke(
                    new int[]{R.color.goat_white},
                    new float[]{TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getItemView().getResources().getDisplayMetrics())}
            );

            // The outer ring follows the base holder's selection state, so it has to be set again
            // on every bind.
            mImageView.setShowOuter(isSelected());

            // The data is shown on the round view through customTarget rather than loaded straight
            // into an ImageView, and the image is circle-cropped before it is delivered.
            Glide.with(getItemView())
                    .load(data.getData())
                    .placeholder(R.drawable.goat_icon_default_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(customTarget)
            ;
        }

        /**
         * There is one target per holder, reused on every bind, so Glide replaces this holder's
         * earlier request. A new load shows the placeholder first, so a recycled row does not keep
         * the earlier avatar. The empty onLoadCleared leaves the last drawable on the view.
         */
        private final CustomTarget<Drawable> customTarget = new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                mImageView.setAvatarDrawable(placeholder);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                mImageView.setAvatarDrawable(drawable);
            }
        };
    }

    @Override
    public void onViewRecycled(@NonNull AvatarViewHolder holder) {
        // Clearing the target before the base recycle stops a pending load that would otherwise
        // land on this holder after it is bound to another avatar.
        Glide.with(holder.getItemView()).clear(holder.customTarget);
        super.onViewRecycled(holder);
    }
}

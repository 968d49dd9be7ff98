/*
 * Gives every RecyclerView item the same fixed outer margins, given in dp and converted to whole
 * pixels once at construction. One constructor applies a single value to all four sides, and the
 * other takes left, top, right and bottom separately.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mItemOffsetLeft;
    private final int mItemOffsetTop;
    private final int mItemOffsetRight;
    private final int mItemOffsetBottom;

    public ItemOffsetDecoration(@NonNull Context context, int itemOffset) {
        // The cast drops any fraction: 5dp at density 2.75 is 13.75px and becomes 13. The other
        // three sides copy this value through the chain below.
        mItemOffsetLeft = (int) getOffsetPxFloat(context, itemOffset);
        mItemOffsetTop = mItemOffsetLeft;
        mItemOffsetRight = mItemOffsetTop;
        mItemOffsetBottom = mItemOffsetRight;
    }

    private float getOffsetPxFloat(@NonNull Context context, int itemOffset) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemOffset, context.getResources().getDisplayMetrics());
    }

    /**
     * The four sides are given in dp, in left, top, right and bottom order, and each one is
     * truncated to whole pixels.
     */
    public ItemOffsetDecoration(@NonNull Context context,
                                int itemOffsetLeft,
                                int itemOffsetTop,
                                int itemOffsetRight,
                                int itemOffsetBottom) {
        mItemOffsetLeft = (int) getOffsetPxFloat(context, itemOffsetLeft);
        mItemOffsetTop = (int) getOffsetPxFloat(context, itemOffsetTop);
        mItemOffsetRight = (int) getOffsetPxFloat(context, itemOffsetRight);
        mItemOffsetBottom = (int) getOffsetPxFloat(context, itemOffsetBottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The offsets do not depend on the item's position, so two neighbouring items end up
        // separated by the sum of their facing offsets.
        outRect.set(mItemOffsetLeft, mItemOffsetTop, mItemOffsetRight, mItemOffsetBottom);
    }
}

/*
 * A popup that lists accounts in a ListView backed by AccountMoreAdapter and shows at most
 * MAX_VISIBLE_ROWS rows at once. Data, row clicks and delete callbacks pass straight through to
 * the adapter or the list. show does nothing while the adapter is empty. Otherwise it sizes the
 * window from the anchor and one measured row, then drops it below the anchor.
 */
package com.velsavik.sdk.ucenter.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.res.ResourcesCompat;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.utils.UiUtils;
import com.velsavik.sdk.ucenter.widget.adapter.AccountMoreAdapter;

import java.util.List;

public class AccountMorePopWindow extends PopupWindow {
    private AccountMoreAdapter mAccountMoreAdapter;
    private ListView mLvAccountMore;
    private AdapterView.OnItemClickListener mItemClickListener;
    /**
     * dp values: padding above and below the rows, and the shadow margin added on each side.
     */
    private static final int TOP_HEIGHT = 32;
    private static final int BOTTOM_HEIGHT = 24;
    private static final int SHADOW_WIDTH = 8;
    public static final int MAX_VISIBLE_ROWS = 3;
    private Context context;

    public AccountMorePopWindow(Context context) {
        super(context);
        this.context=context;
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.goat_shape_solid_white_corner_10, null));
        setContentView(LayoutInflater.from(context).inflate(R.layout.goat_widget_account_more, null));
        initView(context);
    }

    private void initView(Context context) {
        mLvAccountMore = getContentView().findViewById(R.id.lv_account_more);
        mAccountMoreAdapter = new AccountMoreAdapter(context);
        mLvAccountMore.setAdapter(mAccountMoreAdapter);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        };
        mLvAccountMore.setOnItemClickListener(itemClickListener);
    }

    public void setData(List<String> data) {
        mAccountMoreAdapter.setData(data);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * The anchor must already be measured, since its measured width sets the popup width. For
     * example, at density 3 with a 900-px anchor, 120-px rows and 5 accounts, the width is
     * 900+48=948, the height is 120*3+96+72=528, and the x offset is -24.
     */
    public void show(View anchor) {
        if (!validData()) {
            return;
        }
        setWidth((int) (anchor.getMeasuredWidth() + 2 * dp2px (SHADOW_WIDTH)));
        View itemView = mAccountMoreAdapter.getView(0, null, mLvAccountMore);
        // measure(0,0) passes UNSPECIFIED specs, so row 0 takes its natural height, which is used
        // for every visible row.
        itemView.measure(0,0);
        setHeight((int) (itemView.getMeasuredHeight() * Math.min(mAccountMoreAdapter.getCount(), MAX_VISIBLE_ROWS) + dp2px (TOP_HEIGHT) + dp2px(BOTTOM_HEIGHT)));
        // The negative x offset moves the window left by one shadow width, so the extra width is
        // split evenly on both sides of the anchor.
        showAsDropDown(anchor, (int) -dp2px(SHADOW_WIDTH), 0);
    }

    public boolean validData() {
        return mAccountMoreAdapter.getCount() != 0;
    }

    private float dp2px(float dpVal) {
        return UiUtils.dp2px(context,dpVal);
    }
    public void setItemDeleteListener(OnItemDeleteListener itemDeleteListener) {
        mAccountMoreAdapter.setItemDeleteListener(itemDeleteListener);
    }

    /**
     * leftSize is the number of accounts remaining; AccountChooseWidget treats 0 as none left and
     * values below MAX_VISIBLE_ROWS as needing a resize.
     */
    public interface OnItemDeleteListener {
        void onDeleteItem(int index, int leftSize);
    }
}

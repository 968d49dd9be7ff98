/*
 * Shows FAQ entries as an expandable list, where group i is a question and child i is its answer.
 * Each group row shows a 1-based number, the question, an expand-state icon and a divider. Rows
 * are inflated anew on every call, and recycled views are not reused.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.utils.UiUtils;

public class FaqExpandableListAdapter extends ExpandableListAdapter<String, String> {

    private final LayoutInflater mLayoutInflater;

    public FaqExpandableListAdapter(Context context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Every group holds exactly one answer.
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {

        // Returns "" for an empty list, while other out-of-range positions go straight to the
        // list.
        return getDataSourceGroup().isEmpty() ? "" : getDataSourceGroup().get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // childPosition is ignored and the answer is taken at the group's position, so both lists
        // must be the same length.
        return getDataSourceChild().isEmpty() ? "": getDataSourceChild().get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.goat_item_faq_title_1, parent, false);
        bindGroupData(itemView, isExpanded, groupPosition);
        return itemView;
    }

    private void bindGroupData(View itemView, boolean isExpanded, int groupPosition) {

        TextView indexView = itemView.findViewById(R.id.iv_faq_item_index_icon);
        TextView titleView = itemView.findViewById(R.id.tv_faq_item_title);
        FrameLayout stateContainer = itemView.findViewById(R.id.flt_faq_item_state);
        ImageView stateView = itemView.findViewById(R.id.iv_faq_item_state);
        View divider = itemView.findViewById(R.id.divider_faq);

        UiUtils.setGoatIdHighLight(itemView.getContext(),getDataSourceGroup().get(groupPosition),titleView);
        // Numbers groups from 1, so the group at position 0 shows "1".
        indexView.setText(String.format("%s", (groupPosition + 1)));

        stateView.setImageResource(isExpanded ? R.mipmap.goat_icon_faq_state_show : R.mipmap.goat_icon_faq_state_hide);
        // The divider is hidden under an expanded group and under the last group. For example,
        // with 5 groups, the collapsed group at position 4 shows no divider, while the collapsed
        // group at position 2 shows one.
        divider.setVisibility((isExpanded ||   groupPosition == getGroupCount()-1) ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.goat_item_faq_content, parent, false);
        bindChildData(groupPosition, itemView);
        return itemView;
    }

    // Answers are indexed by their group's position.
    private void bindChildData(int groupPosition, View itemView) {
        TextView con = itemView.findViewById(R.id.tv_faq_item_content);
        con.setText(getDataSourceChild().get(groupPosition));
    }

    private Drawable getFaqIconDrawable(Context context, int resId){
        return ResourcesCompat.getDrawable(context.getResources(), resId, null);
    }

}

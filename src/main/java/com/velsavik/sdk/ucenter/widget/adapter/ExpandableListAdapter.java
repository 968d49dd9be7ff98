/*
 * Gives a BaseExpandableListAdapter a list of groups and a list of children, with ids equal to
 * positions and children that cannot be selected. Subclasses supply the getters and the views.
 */
package com.velsavik.sdk.ucenter.widget.adapter;

import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableListAdapter<GROUP, CHILD> extends BaseExpandableListAdapter {

    private List<GROUP> mDataSourceGroup = new ArrayList<>();

    private List<CHILD> mDataSourceChild = new ArrayList<>();

    public List<CHILD> getDataSourceChild() {
        return mDataSourceChild;
    }

    public List<GROUP> getDataSourceGroup() {
        return mDataSourceGroup;
    }

    /**
     * Stores the list reference as given and does not notify, so the caller must refresh the view
     * after replacing the data.
     */
    public void setDataSourceGroup(List<GROUP> dataSourceGroup) {
        this.mDataSourceGroup = dataSourceGroup;
    }

    public void setDataSourceChild(List<CHILD> dataSourceChild) {
        this.mDataSourceChild = dataSourceChild;
    }

    @Override
    public int getGroupCount() {
        return getDataSourceGroup().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unless a subclass overrides this, every group reports the size of the whole child list.
        return getDataSourceChild().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids here are the positions themselves, so they stay correct only while the data
        // is not reordered.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}

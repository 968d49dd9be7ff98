/*
 * Recycler item for a menu row, holding an icon resource id and a display name; both are fixed at
 * construction and have no setters.
 */
package com.velsavik.sdk.ucenter.bean;

import com.velsavik.sdk.ucenter.base.BaseRecyclerEntity;

public class MenuEntity extends BaseRecyclerEntity {
    private int mIconResource;
    private String mName;

    public MenuEntity(int iconResource, String name) {
        mIconResource = iconResource;
        mName = name;
    }

    public int getIconResource() {
        return mIconResource;
    }

    public String getName() {
        return mName;
    }
}

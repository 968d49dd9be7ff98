/*
 * Recycler list item holding a single avatar value as a string, which setData can replace later.
 */
package com.velsavik.sdk.ucenter.bean;

import com.velsavik.sdk.ucenter.base.BaseRecyclerEntity;

public class Avatar extends BaseRecyclerEntity {
    private String mData;

    public Avatar(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }
}

/*
 * Recycler item describing one game, filled by Gson from the JSON keys icon, name, app_id,
 * store_url and is_bind, which map onto the m-prefixed private fields. Keys missing from the JSON
 * leave the string fields null and the bind flag false. The setters let code change any of these
 * values after parsing, for example flipping the bind flag.
 */
package com.velsavik.sdk.ucenter.bean;

import com.velsavik.sdk.ucenter.base.BaseRecyclerEntity;
import com.google.gson.annotations.SerializedName;

public class Game extends BaseRecyclerEntity {
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("name")
    private String mName;
    @SerializedName("app_id")
    private String mAppId;
    @SerializedName("store_url")
    private String mStoreUrl;
    @SerializedName("is_bind")
    private boolean mIsBind;

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getStoreUrl() {
        return mStoreUrl;
    }

    public void setStoreUrl(String storeUrl) {
        mStoreUrl = storeUrl;
    }

    public boolean isBind() {
        return mIsBind;
    }

    public void setIsBind(boolean isBind) {
        this.mIsBind = isBind;
    }

}

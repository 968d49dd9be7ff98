/*
 * Request body with a type, an open id and open user info. Unlike LoginWithBindThird, it uses the
 * camelCase keys "openId" and "openUserInfo".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class OnlyBindThird extends GoatReqBody {

    @SerializedName("type")
    public String type;
    @SerializedName("openId")
    public String openId;
    @SerializedName("openUserInfo")
    public String openUserInfo;

    public OnlyBindThird(String type, String openId, String openUserInfo) {
        this.type = type;
        this.openId = openId;
        this.openUserInfo = openUserInfo;
    }
}

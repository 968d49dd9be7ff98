/*
 * Request body with a type, an open id and open user info, using the same camelCase keys as
 * OnlyBindThird.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class SignInWithThird extends GoatReqBody {

    @SerializedName("type")
    public String type;
    @SerializedName("openId")
    public String openId;
    @SerializedName("openUserInfo")
    public String openUserInfo;

    public SignInWithThird(String type, String openId, String openUserInfo) {
        this.type = type;
        this.openId = openId;
        this.openUserInfo = openUserInfo;
    }
}

/*
 * Request body with an avatar string and a nickname, sent as "avatar" and "nickname".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class UpdateUserInfo extends GoatReqBody {

    @SerializedName("avatar")
    public String avatar;
    @SerializedName("nickname")
    public String nickname;

    public UpdateUserInfo(String avatar, String nickname) {
        this.avatar = avatar;
        this.nickname = nickname;
    }
}

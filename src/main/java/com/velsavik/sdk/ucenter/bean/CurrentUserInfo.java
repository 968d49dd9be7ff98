/*
 * Gson model holding the current user's avatar, email and nickname.
 */
package com.velsavik.sdk.ucenter.bean;

import com.google.gson.annotations.SerializedName;

public class CurrentUserInfo {
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("email")
    public String email;
    @SerializedName("nickname")
    public String nickname;
}

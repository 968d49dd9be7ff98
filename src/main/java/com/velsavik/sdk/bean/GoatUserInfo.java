/*
 * Email, nickname and avatar parsed from JSON; valid() is true only when email is non-empty,
 * whatever the other two hold.
 */
package com.velsavik.sdk.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GoatUserInfo {

    @SerializedName("email")
    public String email;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;

    public boolean valid() {
        return !TextUtils.isEmpty(email);
    }
}

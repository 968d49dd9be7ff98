/*
 * Gson model of bind state: the "bind" and "is_current_user" flags.
 */
package com.velsavik.sdk.ucenter.bean;

import com.google.gson.annotations.SerializedName;

public class BindStatus {
    @SerializedName("bind")
    public boolean isBind;
    @SerializedName("is_current_user")
    public boolean isCurrentUser;
}

/*
 * Gson model for the "avatars" string array in a response.
 */
package com.velsavik.sdk.ucenter.bean;

import com.google.gson.annotations.SerializedName;

public class AvatarList {
    @SerializedName("avatars")
    public String[] avatars;
}

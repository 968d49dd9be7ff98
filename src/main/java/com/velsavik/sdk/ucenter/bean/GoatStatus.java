/*
 * Gson model of goat status and user ids; token has no annotation, so it maps from JSON "token".
 */
package com.velsavik.sdk.ucenter.bean;

import com.google.gson.annotations.SerializedName;

public class GoatStatus {
    @SerializedName("is_goat")
    public boolean isGoat;
    @SerializedName("goat_user_id")
    public String goatUserId;
    @SerializedName("efun_user_id")
    public String efunUserId;
    public String token;
}

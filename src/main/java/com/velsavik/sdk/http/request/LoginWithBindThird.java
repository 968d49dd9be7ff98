/*
 * Request body with a type and an open user info string, sent with the snake_case key
 * "open_user_info".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class LoginWithBindThird extends GoatReqBody {

    @SerializedName("type")
    public String type;
    @SerializedName("open_user_info")
    public String openUserInfo;

    public LoginWithBindThird(String type, String openUserInfo) {
        this.type = type;
        this.openUserInfo = openUserInfo;
    }

}

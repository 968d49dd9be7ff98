package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Binds a username and password to the current account, confirmed by the e-mail code.
 */
public class BindWithAccount extends GoatReqBody {

    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("code")
    public String code;

    public BindWithAccount(String username, String password, String code) {
        this.username = username;
        this.password = password;
        this.code = code;
    }
}

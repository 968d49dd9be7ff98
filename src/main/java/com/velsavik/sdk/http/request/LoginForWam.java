/*
 * Request body with a username and a password, sent under those same two keys.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class LoginForWam extends GoatReqBody {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;

    public LoginForWam(String username, String password) {
        this.username = username;
        this.password = password;
    }
}

/*
 * Request body for account sign-in, sending the username and password under keys of the same
 * names.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class SignInWithAccount extends GoatReqBody {

    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;

    public SignInWithAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }
}

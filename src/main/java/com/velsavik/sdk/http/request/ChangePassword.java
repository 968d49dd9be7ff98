/*
 * Request body carrying the current password and the new one, sent as "password" and
 * "newPassword".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class ChangePassword extends GoatReqBody {

    @SerializedName("password")
    public String password;
    @SerializedName("newPassword")
    public String newPassword;

    public ChangePassword(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }
}

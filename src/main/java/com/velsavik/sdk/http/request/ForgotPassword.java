/*
 * Carries the three values for a password reset under fixed JSON keys.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Resets the password of username, confirmed by the e-mail code.
 */
public class ForgotPassword extends GoatReqBody {

    @SerializedName("username")
    public String username;
    @SerializedName("code")
    public String code;
    @SerializedName("password")
    public String password;

    /**
     * The argument order is username, code, newPassword, and the new password is sent under the
     * "password" key.
     */
    public ForgotPassword(String username, String code, String newPassword) {
        this.username = username;
        this.code = code;
        this.password = newPassword;
    }
}

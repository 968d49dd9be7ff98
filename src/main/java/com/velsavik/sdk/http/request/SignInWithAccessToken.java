/*
 * Request body with one token, sent under "token" because no SerializedName is given.
 */
package com.velsavik.sdk.http.request;

public class SignInWithAccessToken extends GoatReqBody {

    public String token;

    public SignInWithAccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

/*
 * Request body whose email field is sent under the key "username", together with a type string.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class SendGuardCode extends GoatReqBody {
    @SerializedName("username")
    public String email;
    @SerializedName("type")
    public String type;

    public SendGuardCode(String email, String type) {
        this.email = email;
        this.type = type;
    }
}

/*
 * Request body with a login type and a parameters string; parameters has no SerializedName, so
 * Gson uses its field name.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class LoginByPartner extends GoatReqBody {

    @SerializedName("login_type")
    public String loginType;

    public String parameters;

}

/*
 * Request body with a type string and an open user info string, sent as "type" and
 * "open_user_info".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class GetBindingStatus extends GoatReqBody {

    @SerializedName("type")
    public String type;
    @SerializedName("open_user_info")
    public String openUserInfo;

    public GetBindingStatus(String type, String openUserInfo) {
        this.type = type;
        this.openUserInfo = openUserInfo;
    }
}

/*
 * Request body whose single string, held in customInfo, is sent under the key "info".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class SetCloudCustomData extends GoatReqBody {

    @SerializedName("info")
    public String customInfo;

    public SetCloudCustomData(String customInfo) {
        this.customInfo = customInfo;
    }
}

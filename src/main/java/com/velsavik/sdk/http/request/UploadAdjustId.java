/*
 * Request body pairing a user id with an adjust id, sent under the camelCase keys "userId" and
 * "adjustId".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class UploadAdjustId extends GoatReqBody {
    @SerializedName("userId")
    public String userId;

    @SerializedName("adjustId")
    public String adjustId;

    public UploadAdjustId(String userId, String adjustId) {
        this.userId = userId;
        this.adjustId = adjustId;
    }
}

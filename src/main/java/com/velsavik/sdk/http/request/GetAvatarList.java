/*
 * Request body giving avatar dimensions. The no-argument constructor keeps the 512 by 512
 * defaults, and the other constructor replaces both values.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class GetAvatarList extends GoatReqBody {
    @SerializedName("width")
    public int width = 512;
    @SerializedName("height")
    public int height = 512;

    public GetAvatarList() {
    }

    public GetAvatarList(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

/*
 * Request body holding only the game key, sent under "gameKey".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class GetSdkConfig extends GoatReqBody {
    @SerializedName("gameKey")
    public String gameKey;

    public GetSdkConfig(String gameKey) {
        this.gameKey = gameKey;
    }
}

/*
 * Request body naming one announcement by integer id and the server it belongs to, sent as "id"
 * and "server_id".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class GetAnnouncementDetail extends GoatReqBody {
    @SerializedName("id")
    public int id;

    @SerializedName("server_id")
    public String serverId;

    public GetAnnouncementDetail(String serverId, int id) {
        this.id = id;
        this.serverId = serverId;
    }
}

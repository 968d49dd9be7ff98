/*
 * Request body for a page of announcements on one server, with page size and page index as ints.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class GetAnnouncementList extends GoatReqBody {
    @SerializedName("server_id")
    public String serverId;

    @SerializedName("per_page")
    public int pageSize;
    @SerializedName("page")
    public int pageIndex;

    /**
     * Leaves per_page and page at 0. As primitive ints, they are still written into the JSON as 0.
     */
    public GetAnnouncementList(String serverId) {
        this.serverId = serverId;
    }

    public GetAnnouncementList(String serverId, int pageSize, int pageIndex) {
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.serverId = serverId;
    }
}

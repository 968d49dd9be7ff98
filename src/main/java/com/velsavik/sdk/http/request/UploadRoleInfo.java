/*
 * Request body for a role on a server. Server and role ids and names are sent under the short keys
 * sId, sName, rId and rName.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class UploadRoleInfo extends GoatReqBody {

    @SerializedName("sId")
    public String serverId;

    @SerializedName("sName")
    public String serverName;

    @SerializedName("rId")
    public String roleId;

    @SerializedName("rName")
    public String roleName;

    public UploadRoleInfo(String serverId, String serverName, String roleId, String roleName) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
    }
}

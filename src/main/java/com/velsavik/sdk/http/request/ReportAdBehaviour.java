/*
 * Request body reporting an ad event. It carries the ad position and ad ids, a type and a request
 * id, the server and role context, and a custom data string. The one constructor sets every field,
 * and each field is sent under a snake_case key. Role level is the only role value held as an int.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class ReportAdBehaviour extends GoatReqBody {
    @SerializedName("ad_position_id")
    public int adPositionId;
    @SerializedName("ad_id")
    public int adId;
    @SerializedName("type")
    public String type;

    @SerializedName("request_id")
    public String requestId;

    @SerializedName("server_id")
    public String serverId;
    @SerializedName("server_name")
    public String serverName;
    @SerializedName("role_id")
    public String roleId;
    @SerializedName("role_name")
    public String roleName;
    @SerializedName("role_level")
    public int roleLevel;

    @SerializedName("custom_data")
    public String customData;

    /**
     * Arguments map one to one onto fields in declaration order; several neighbouring parameters
     * are Strings, so a swapped pair compiles without error.
     */
    public ReportAdBehaviour(int adPositionId, int adId, String type, String requestId,
                             String serverId, String serverName, String roleId, String roleName, int roleLevel, String customData) {
        this.adPositionId = adPositionId;
        this.adId = adId;
        this.type = type;
        this.requestId = requestId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.customData = customData;
    }
}

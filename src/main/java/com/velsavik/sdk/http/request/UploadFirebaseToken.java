/*
 * Request body linking a token to a user and to a role on a server. The token is held in
 * firebaseToken but sent as "token".
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class UploadFirebaseToken extends GoatReqBody {
    @SerializedName("userId")
    public String userId;

    @SerializedName("token")
    public String firebaseToken;

    @SerializedName("role_id")
    public String roleId;

    @SerializedName("server_id")
    public String serverId;

    /**
     * The parameter order is userId, serverId, roleId, token, which differs from the field order,
     * so check call sites when changing it.
     */
    public UploadFirebaseToken(String userId, String serverId, String roleId, String firebaseToken) {
        this.userId = userId;
        this.firebaseToken = firebaseToken;
        this.roleId = roleId;
        this.serverId = serverId;
    }
}

// Stand-in for the Efun SDK's member-centre request, built with MemberCenterBuilder.
package com.efun.sdk.entrance.entity;

import android.graphics.Bitmap;

import com.efun.sdk.callback.EfunMemberCenterCallback;

public class EfunMemberCenterEntity {
    private final String userId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverId;
    private final String serverName;
    private final EfunMemberCenterCallback centerCallback;

    private EfunMemberCenterEntity(MemberCenterBuilder b) {
        this.userId = b.userId;
        this.roleId = b.roleId;
        this.roleName = b.roleName;
        this.roleLevel = b.roleLevel;
        this.serverId = b.serverId;
        this.serverName = b.serverName;
        this.centerCallback = b.centerCallback;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public EfunMemberCenterCallback getCenterCallback() {
        return centerCallback;
    }

    public static class MemberCenterBuilder {
        private String userId;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String serverId;
        private String serverName;
        private EfunMemberCenterCallback centerCallback;

        public MemberCenterBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public MemberCenterBuilder setRoleInfo(String roleId, String roleName, String roleLevel, String vipLevel) {
            this.roleId = roleId;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
            return this;
        }

        public MemberCenterBuilder setServerInfo(String serverId, String serverName) {
            this.serverId = serverId;
            this.serverName = serverName;
            return this;
        }

        public MemberCenterBuilder setRolePhoto(Bitmap rolePhoto) {
            return this;
        }

        public MemberCenterBuilder setCenterCallback(EfunMemberCenterCallback centerCallback) {
            this.centerCallback = centerCallback;
            return this;
        }

        public EfunMemberCenterEntity build() {
            return new EfunMemberCenterEntity(this);
        }
    }
}

// Stand-in for the Efun SDK's tracking event, built with TrackingEventBuilder(eventKey).
package com.efun.sdk.entrance.entity;

public class EfunTrackingEventEntity {
    private final String eventKey;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverId;
    private final String serverName;
    private final int trackingChannel;
    private final String userId;

    private EfunTrackingEventEntity(TrackingEventBuilder b) {
        this.eventKey = b.eventKey;
        this.roleId = b.roleId;
        this.roleName = b.roleName;
        this.roleLevel = b.roleLevel;
        this.serverId = b.serverId;
        this.serverName = b.serverName;
        this.trackingChannel = b.trackingChannel;
        this.userId = b.userId;
    }

    public String getEventKey() {
        return eventKey;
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

    public int getTrackingChannel() {
        return trackingChannel;
    }

    public String getUserId() {
        return userId;
    }

    public static class TrackingEventBuilder {
        private final String eventKey;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String serverId;
        private String serverName;
        private int trackingChannel;
        private String userId;

        public TrackingEventBuilder(String eventKey) {
            this.eventKey = eventKey;
        }

        public TrackingEventBuilder setRoleInfo(String roleId, String roleName, String roleLevel) {
            this.roleId = roleId;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
            return this;
        }

        public TrackingEventBuilder setServerInfo(String serverId, String serverName) {
            this.serverId = serverId;
            this.serverName = serverName;
            return this;
        }

        public TrackingEventBuilder setTrackingChannel(int trackingChannel) {
            this.trackingChannel = trackingChannel;
            return this;
        }

        public TrackingEventBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public EfunTrackingEventEntity build() {
            return new EfunTrackingEventEntity(this);
        }
    }
}

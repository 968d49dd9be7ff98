// Stand-in for the Efun SDK's push registration request, built with BuildLogin.
package com.efun.sdk.entrance.entity;

public class EfunPushEntity {
    private final String userId;

    private EfunPushEntity(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static class BuildLogin {
        private String userId;

        public BuildLogin setStore(String store) {
            return this;
        }

        public BuildLogin setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public EfunPushEntity build() {
            return new EfunPushEntity(userId);
        }
    }
}

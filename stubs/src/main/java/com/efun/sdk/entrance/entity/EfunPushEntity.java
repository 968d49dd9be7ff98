// Stand-in for the Efun SDK's push registration request, built with BuildLogin.
package com.efun.sdk.entrance.entity;

public class EfunPushEntity {
    private final String store;
    private final String userId;

    private EfunPushEntity(String store, String userId) {
        this.store = store;
        this.userId = userId;
    }

    public String getStore() {
        return store;
    }

    public String getUserId() {
        return userId;
    }

    public static class BuildLogin {
        private String store;
        private String userId;

        public BuildLogin setStore(String store) {
            this.store = store;
            return this;
        }

        public BuildLogin setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public EfunPushEntity build() {
            return new EfunPushEntity(store, userId);
        }
    }
}

/*
 * Extends GoatUser with a binding type string, and builds itself from an existing user by copying
 * that user's fields.
 */
package com.velsavik.sdk.bean;

public class GoatBindingUser extends GoatUser {

    public String getBindingType() {
        return bindingType;
    }

    public void setBindingType(String bindingType) {
        this.bindingType = bindingType;
    }

    protected String bindingType;

    /**
     * Copies references, so bindList and efunUser are shared with the source; a null source leaves
     * every field at its default, and sourceType is never copied.
     */
    public GoatBindingUser(GoatUser user) {
        if (user != null) {
            this.aliasId = user.aliasId;
            this.nick = user.nick;
            this.username = user.username;
            this.avatar = user.avatar;
            this.email = user.email;
            this.userId = user.userId;
            this.efunId = user.efunId;
            this.userType = user.userType;
            this.openId = user.openId;
            this.create = user.create;
            this.reset = user.reset;
            this.bound = user.bound;
            this.isAuthentication = user.isAuthentication;
            this.isAdult = user.isAdult;
            this.info = user.info;
            this.unionId = user.unionId;
            this.token = user.token;
            this.regTime = user.regTime;
            this.timestamp = user.timestamp;
            this.sign = user.sign;
            this.partnerPlatform = user.partnerPlatform;
            this.bindList = user.bindList;
            this.efunUser = user.efunUser;
        }
    }

}

/*
 * User account data parsed by Gson; SerializedName maps the snake_case keys and the remaining
 * fields match by name. Fields are protected so that GoatBindingUser can copy them directly.
 * getToken is the one accessor that does more than return its field: it adds a gt prefix to a
 * non-empty token, while setToken stores the value as given. Most other members are plain getter
 * and setter pairs.
 */
package com.velsavik.sdk.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GoatUser {

    protected int aliasId;
    protected String nick;
    protected String username;
    protected String avatar;
    protected String email;
    protected String userId;
    /**
     * Filled from the efun_user_id key; it is a String, while EfunUser holds its own userId as a
     * Long.
     */
    @SerializedName("efun_user_id")
    protected String efunId;
    protected String userType;
    protected String openId;
    protected boolean create;
    protected boolean reset;
    protected boolean bound;
    @SerializedName("is_authentication")
    protected boolean isAuthentication;
    @SerializedName("is_adult")
    protected boolean isAdult;
    protected String info;
    protected String unionId;
    protected String token;
    @SerializedName("reg_time")
    protected String regTime;
    /**
     * A String here, unlike the Long timestamp in EfunUser.
     */
    protected String timestamp;
    protected String sign;
    protected String partnerPlatform;
    @SerializedName("bind_list")
    protected String[] bindList;
    protected EfunUser efunUser;
    @SerializedName("source_type")
    protected String sourceType;

    public String[] getBindList() {
        return bindList;
    }

    public void setBindList(String[] bindList) {
        this.bindList = bindList;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getAliasId() {
        return aliasId;
    }

    public void setAliasId(int aliasId) {
        this.aliasId = aliasId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getToken() {
        // Example: a stored token abc123 comes back as gt abc123; null or empty is returned
        // unchanged, so callers never see a bare prefix.
        if (!TextUtils.isEmpty(this.token)) {
            return "gt " + token;
        }
        return this.token;
    }

    /**
     * Pass the raw token; a value read back from getToken already has the prefix and would get it
     * a second time.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isAuthentication() {
        return isAuthentication;
    }

    /**
     * Writes the isAuthentication field, which is filled from is_authentication.
     */
    public void setAuthentication(boolean authentication) {
        isAuthentication = authentication;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getEfunId() {
        return efunId;
    }

    public void setEfunId(String efunId) {
        this.efunId = efunId;
    }

    public String getPartnerPlatform() {
        return partnerPlatform;
    }

    public void setPartnerPlatform(String partnerPlatform) {
        this.partnerPlatform = partnerPlatform;
    }

    public EfunUser getEfunUser() {
        return efunUser;
    }

    public void setEfunUser(EfunUser efunUser) {
        this.efunUser = efunUser;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}

/*
 * Serializable holder of a game role's server, role, balance, VIP, party and gender details, set
 * and read through plain accessors. goatEnterType says which role event the object describes, and
 * the four TYPE_ constants are the documented values for it. No setter checks its input, so any
 * value, including ones outside those constants, is stored as given. Fields are protected, so
 * subclasses can read them directly.
 */
package com.velsavik.sdk.bean;

import java.io.Serializable;

public class GoatRole implements Serializable {

    public static final int TYPE_SELECT_SERVER = 10001;
    public static final int TYPE_CREATE_ROLE = 10002;
    public static final int TYPE_ENTER_GAME = 10003;
    public static final int TYPE_LEVEL_UP = 10004;

    protected String goatServerId;
    protected String goatServerName;
    protected String goatRoleId;
    protected String goatRoleName;
    protected int goatRoleLevel;
    /**
     * Balance is held as a String while the levels and gender are ints.
     */
    protected String goatBalance;
    protected int goatVipLevel;
    protected String goatPartyId;
    protected String goatPartyName;
    protected int goatGender;
    /**
     * A long with no unit fixed here; 0 until set.
     */
    protected long goatCreateTime;
    /**
     * 10001 选服
     * 10002 创建角色
     * 10003 进入游戏
     * 10004 升级
     */
    protected int goatEnterType;
    protected String goatExt;
    protected boolean create;

    /**
     * Leaves every field at its Java default: null for strings, 0 for numbers, false for create.
     */
    public GoatRole() {

    }

    public String getGoatServerId() {
        return goatServerId;
    }

    public void setGoatServerId(String goatServerId) {
        this.goatServerId = goatServerId;
    }

    public String getGoatServerName() {
        return goatServerName;
    }

    public void setGoatServerName(String goatServerName) {
        this.goatServerName = goatServerName;
    }

    public String getGoatRoleId() {
        return goatRoleId;
    }

    public void setGoatRoleId(String goatRoleId) {
        this.goatRoleId = goatRoleId;
    }

    public String getGoatRoleName() {
        return goatRoleName;
    }

    public void setGoatRoleName(String goatRoleName) {
        this.goatRoleName = goatRoleName;
    }

    public int getGoatRoleLevel() {
        return goatRoleLevel;
    }

    public void setGoatRoleLevel(int goatRoleLevel) {
        this.goatRoleLevel = goatRoleLevel;
    }

    public String getGoatBalance() {
        return goatBalance;
    }

    public void setGoatBalance(String goatBalance) {
        this.goatBalance = goatBalance;
    }

    public int getGoatVipLevel() {
        return goatVipLevel;
    }

    public void setGoatVipLevel(int goatVipLevel) {
        this.goatVipLevel = goatVipLevel;
    }

    public String getGoatPartyId() {
        return goatPartyId;
    }

    public void setGoatPartyId(String goatPartyId) {
        this.goatPartyId = goatPartyId;
    }

    public String getGoatPartyName() {
        return goatPartyName;
    }

    public void setGoatPartyName(String goatPartyName) {
        this.goatPartyName = goatPartyName;
    }

    public int getGoatGender() {
        return goatGender;
    }

    public void setGoatGender(int goatGender) {
        this.goatGender = goatGender;
    }

    public long getGoatCreateTime() {
        return goatCreateTime;
    }

    public void setGoatCreateTime(long goatCreateTime) {
        this.goatCreateTime = goatCreateTime;
    }

    public int getGoatEnterType() {
        return goatEnterType;
    }

    /**
     * Accepts any int; an unset value of 0 matches none of the TYPE_ constants.
     */
    public void setGoatEnterType(int goatEnterType) {
        this.goatEnterType = goatEnterType;
    }

    public String getGoatExt() {
        return goatExt;
    }

    public void setGoatExt(String goatExt) {
        this.goatExt = goatExt;
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

}

/*
 * Holds one heartbeat snapshot. LogManager fills it field by field, and Gson turns it into a
 * one-element JSON array. The constructor runs the LogValue constructor first, so the shared user,
 * device and app fields are set before any setter here is called. The setters then add role,
 * screen, hardware, memory and battery details. Gson uses field names as keys unless told
 * otherwise, so each name declared here, such as reg_type or MANUFACTURER, is also a key in the
 * uploaded JSON. Renaming a field changes the payload.
 */
package com.velsavik.sdk.event;

import android.content.Context;

/**
 * Extends LogValue, so every public LogValue field is serialized alongside the fields below in one
 * flat JSON object.
 */
public class HeartbeatLogValue extends LogValue{
    //adjust
    private String adjustId;

    //注册类型
    private String reg_type;

    //用户所属
    private String belong = "Android";
    /**
     * Set from Device.getTimeZone() by the heartbeat builder. It stays null until then, and Gson
     * leaves null fields out of its output by default.
     */
    private String timezone;

    /**
     * The server and role fields are all read from AuthManager.currentLoginRole() when each
     * heartbeat is built.
     */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    //区服
    private String serverId;
    //区服名称
    private String serverName;
    //角色id
    private String roleId;
    //角色名称
    private String roleName;

    public String getAdjustId() {
        return adjustId;
    }

    public void setAdjustId(String adjustId) {
        this.adjustId = adjustId;
    }

    /**
     * Filled from the current login user's source type, not from the role.
     */
    public String getReg_type() {
        return reg_type;
    }

    public void setReg_type(String reg_type) {
        this.reg_type = reg_type;
    }

    /**
     * Defaults to "Android". generateHeartbeatData never calls setBelong, so heartbeats built
     * there always carry this default.
     */
    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    //包名
    private String packageName;
    //屏幕设备分辨率
    private String real_ratio;
    //屏幕当前可视分辨率
    private String view_ratio;


    // 设备制造商 MANUFACTURER
    private String MANUFACTURER;
    // 设备手机品牌 phone_brand
    private String phone_brand;
    // 网络类型 net_type wifi 4G 3G 2G NONE
    private String net_type;
    // 移动运营商 net_op
    private String net_op;
    // CPU型号cpu_model
    private String cpu_model;
    // CPU核心数 cpu_core
    private String cpu_core;
    // CPU频率 cpu_hz
    private String cpu_hz;
    // RAM总大小 ram
    private String ram;
    // 最后一次打开的时间戳 last_open_phone_ts
    private String last_open_phone_ts;
    // 是否鸿蒙系统 is_harmony
    private String is_harmony;
    //心跳频率
    private String heart_beat_frq="1";
    //系统空闲RAM
    private String sys_free_ram;
    //app已使用RAM
    private String app_use_ram;
    //应用版本号
    private String appVersionCode;
    //包环境
    private String env;
    //电池
    private int battery;
    //角色等级
    private int r_level = 1;

    // vip 等级
    private int vip_level;


    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Holds the full device resolution, while view_ratio holds the visible resolution from
     * Device.getVisibleResolution(context). The two can differ, for example when system bars take
     * up part of the screen.
     */
    public String getReal_ratio() {
        return real_ratio;
    }

    public void setReal_ratio(String real_ratio) {
        this.real_ratio = real_ratio;
    }

    public String getView_ratio() {
        return view_ratio;
    }

    public void setView_ratio(String view_ratio) {
        this.view_ratio = view_ratio;
    }

    public String getMANUFACTURER() {
        return MANUFACTURER;
    }

    public void setMANUFACTURER(String MANUFACTURER) {
        this.MANUFACTURER = MANUFACTURER;
    }


    public String getPhone_brand() {
        return phone_brand;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public String getNet_op() {
        return net_op;
    }

    public void setNet_op(String net_op) {
        this.net_op = net_op;
    }

    public String getCpu_model() {
        return cpu_model;
    }

    public void setCpu_model(String cpu_model) {
        this.cpu_model = cpu_model;
    }

    public String getCpu_core() {
        return cpu_core;
    }

    public void setCpu_core(String cpu_core) {
        this.cpu_core = cpu_core;
    }

    public String getCpu_hz() {
        return cpu_hz;
    }

    public void setCpu_hz(String cpu_hz) {
        this.cpu_hz = cpu_hz;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getLast_open_phone_ts() {
        return last_open_phone_ts;
    }

    /**
     * A string taken from Device.Info.LAST_OPEN_PHONE_TIME, separate from the millisecond
     * timestamp inherited from LogValue.
     */
    public void setLast_open_phone_ts(String last_open_phone_ts) {
        this.last_open_phone_ts = last_open_phone_ts;
    }

    public String getIs_harmony() {
        return is_harmony;
    }

    public void setIs_harmony(String is_harmony) {
        this.is_harmony = is_harmony;
    }

    /**
     * Starts as "1" and is not set by generateHeartbeatData, so this value is only reported. The
     * real send interval is the heartbeatCycleTime constant in LogManager.
     */
    public String getHeart_beat_frq() {
        return heart_beat_frq;
    }

    public void setHeart_beat_frq(String heart_beat_frq) {
        this.heart_beat_frq = heart_beat_frq;
    }

    /**
     * Both RAM fields are read fresh from Device on every heartbeat, so consecutive payloads can
     * differ even when nothing else has changed.
     */
    public String getSys_free_ram() {
        return sys_free_ram;
    }

    public void setSys_free_ram(String sys_free_ram) {
        this.sys_free_ram = sys_free_ram;
    }


    public String getApp_use_ram() {
        return app_use_ram;
    }

    public void setApp_use_ram(String app_use_ram) {
        this.app_use_ram = app_use_ram;
    }

    /**
     * An int, so it reads 0 rather than null if never set. Gson therefore always includes it,
     * unlike unset string fields.
     */
    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Defaults to 1, but generateHeartbeatData overwrites it with the current role level. The
     * default only shows when this object is built elsewhere. vip_level has no initializer and
     * defaults to 0.
     */
    public int getR_level() {
        return r_level;
    }

    public void setR_level(int r_level) {
        this.r_level = r_level;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * Lists only the fields declared in this class, not the inherited LogValue ones, so log output
     * is shorter than the JSON actually sent. Unset strings print as 'null'.
     */
    @Override
    public String toString() {
        return "HeartbeatLogValue{" +
                "adjustId='" + adjustId + '\'' +
                ", reg_type='" + reg_type + '\'' +
                ", belong='" + belong + '\'' +
                ", timezone='" + timezone + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", real_ratio='" + real_ratio + '\'' +
                ", view_ratio='" + view_ratio + '\'' +
                ", MANUFACTURER='" + MANUFACTURER + '\'' +
                ", phone_brand='" + phone_brand + '\'' +
                ", net_type='" + net_type + '\'' +
                ", net_op='" + net_op + '\'' +
                ", cpu_model='" + cpu_model + '\'' +
                ", cpu_core='" + cpu_core + '\'' +
                ", cpu_hz='" + cpu_hz + '\'' +
                ", ram='" + ram + '\'' +
                ", last_open_phone_ts='" + last_open_phone_ts + '\'' +
                ", is_harmony='" + is_harmony + '\'' +
                ", heart_beat_frq='" + heart_beat_frq + '\'' +
                ", sys_free_ram='" + sys_free_ram + '\'' +
                ", app_use_ram='" + app_use_ram + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", env='" + env + '\'' +
                ", battery=" + battery +
                ", r_level=" + r_level +
                ", vip_level=" + vip_level +
                '}';
    }

    /**
     * Needs a Context because the LogValue constructor reads metadata, the package name and the
     * logged-in user from it.
     */
    public HeartbeatLogValue(Context context){
        super(context);
    }
}

/*
 * Serializable server and role fields; roleLevel is an int defaulting to 0.
 */
package com.velsavik.sdk.bean;

import java.io.Serializable;

public class GoatEventParams implements Serializable {

    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public int roleLevel;
}

// Stand-in for the Efun SDK's "check unfinished Google Play orders" request: pay channel, user and role.
package com.efun.sdk.entrance.entity;

import com.efun.sdk.entrance.constant.EfunPayType;

public class EfunCheckPayOrdersEntity {
    private final EfunPayType payType;
    private final String userId;
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;

    public EfunCheckPayOrdersEntity(EfunPayType payType, String userId, String serverCode, String roleId,
                                    String roleName, String roleLevel) {
        this.payType = payType;
        this.userId = userId;
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public EfunPayType getPayType() {
        return payType;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerCode() {
        return serverCode;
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
}

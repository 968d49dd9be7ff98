// Stand-in for the Efun SDK's login result: code ("1000" new account, "1006" existing account, else failure),
// message, user id, sign, timestamp and login type.
package com.efun.platform.login.comm.bean;

public class LoginParameters {
    private String code;
    private String message;
    private Long userId;
    private String sign;
    private Long timestamp;
    private String loginType;

    public LoginParameters() {
    }

    public LoginParameters(String code, String message, Long userId, String sign, Long timestamp, String loginType) {
        this.code = code;
        this.message = message;
        this.userId = userId;
        this.sign = sign;
        this.timestamp = timestamp;
        this.loginType = loginType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return "LoginParameters{code=" + code + ", message=" + message + ", userId=" + userId + ", sign=" + sign
                + ", timestamp=" + timestamp + ", loginType=" + loginType + "}";
    }
}

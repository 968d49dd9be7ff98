/*
 * Builds the account-and-password login body. The password enters the signature only as its
 * uppercase MD5 hex, placed after the key, timestamp and login name and before gameCode and
 * platForm.
 */
package com.velsavik.sdk.http.request;

import com.velsavik.sdk.common.utils.Crypts;

public class WamLoginByUsernameAndPwd extends WamReqBody {
    public String loginName;
    public String loginPwd;

    public WamLoginByUsernameAndPwd(String loginName, String loginPwd) {
        this.loginName = loginName;//登录账号
        this.loginPwd = loginPwd;//登录密码
        String timestamp = "" + System.currentTimeMillis();
        this.timestamp = timestamp;
        signature = Crypts.md5(
                "YOUR_SIGNING_KEY"
                        + timestamp +
                        this.loginName +
                        Crypts.md5(this.loginPwd).toUpperCase() +
                        gameCode +
                        platForm
        ).toUpperCase();
    }
}

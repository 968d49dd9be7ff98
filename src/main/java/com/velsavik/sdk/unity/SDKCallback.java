/*
 * Receives every result GoatSDKWrapper reports back to Unity, and its log messages through OnLog.
 * Payloads arrive as JSON strings, and error codes come from the SDK or ErrCode.
 */
package com.velsavik.sdk.unity;

public interface SDKCallback {
    public void OnLoginResult(int code, String message, String data);
    public void OnLogoutSuccess();
    public void OnBindSuccess(String message, String data);
    public void OnGetURL(String url);
    public void OnOpenURL();
    public void OnRechargeSuccess(String data);
    public void OnRechargeFailure(int errCode, String msg);
    public void OnRechargeError(String errMsg);
    public void OnLog(int type, String msg);
    public void OnAnnouncement(String data);
    /**
     * When code is 0, data is the SKU map as JSON; otherwise it holds an error message.
     */
    public void OnGetProductIdDetailsResult(int code, String data);
    public void OnPreRegisterSuccess(String data);
    public void OnPreRegisterFailure(int errCode, String msg);
    public void OnPreRegisterError(String errMsg);
}

// Stand-in for the Efun SDK's login helper: the stored login response (a JSON string with code, message,
// userId, sign, timestamp, loginType) and its parser. Tests store a response with setLoginResponse.
package com.efun.platform.login.comm.utils;

import android.app.Activity;

import com.efun.platform.login.comm.bean.LoginParameters;

import org.json.JSONException;
import org.json.JSONObject;

public final class EfunLoginHelper {
    private static String loginResponse;

    private EfunLoginHelper() {
    }

    public static synchronized String fetchLoginReponse(Activity activity) {
        return loginResponse;
    }

    /** null for a missing or unreadable response. */
    public static LoginParameters paresLoginResult(String response) {
        if (response == null || response.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            LoginParameters p = new LoginParameters();
            p.setCode(json.optString("code", null));
            p.setMessage(json.optString("message", null));
            p.setUserId(json.has("userId") ? json.getLong("userId") : null);
            p.setSign(json.optString("sign", null));
            p.setTimestamp(json.has("timestamp") ? json.getLong("timestamp") : null);
            p.setLoginType(json.optString("loginType", null));
            return p;
        } catch (JSONException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** The stored login response fetchLoginReponse returns (null: none). */
    public static synchronized void setLoginResponse(String json) {
        loginResponse = json;
    }

    /** Stores a response built from these fields. */
    public static synchronized void setLoginResponse(LoginParameters p) {
        if (p == null) {
            loginResponse = null;
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("code", p.getCode());
            json.put("message", p.getMessage());
            json.put("userId", p.getUserId());
            json.put("sign", p.getSign());
            json.put("timestamp", p.getTimestamp());
            json.put("loginType", p.getLoginType());
            loginResponse = json.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void reset() {
        loginResponse = null;
    }
}

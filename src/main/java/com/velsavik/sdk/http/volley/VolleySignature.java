/*
 * Computes an MD5 request signature. Three header values join the sorted parameters, each pair is
 * URL-encoded and joined with '&', a key is appended, and the digest of the result is returned.
 * The sandbox environment read from metadata selects a separate default key and logs the digest.
 */
package com.velsavik.sdk.http.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velsavik.sdk.common.utils.Crypts;
import com.velsavik.sdk.common.utils.MetaData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

class VolleySignature {

    public static String generateSign(Context context, Map<String, String> headers, TreeMap<String, String> map) {
        String sendMsg = "";
        String env = MetaData.getInstance(context).getValue("GOAT_ENV");
        boolean debugMode = "sandbox".equals(env);

        String defaultEnvKey = "YOUR_SIGN_KEY";
        if (debugMode) {
            defaultEnvKey = "YOUR_SANDBOX_SIGN_KEY";
        }
        try {
            // These entries are added to the caller's map, so they are sorted among its parameters
            // and remain in it after the call.
            map.put("h_device_id", headers.get("deviceId"));
            map.put("h_timestamp", headers.get("timestamp"));
            map.put("h_api_version", headers.get("apiversion"));
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            }

            // Drops the trailing '&'. The three entries added above mean the builder is never
            // empty here.
            sendMsg = builder.substring(0, builder.length() - 1);
            // the signing key is the authorization token, or the environment key when there is none
            String authorization = headers.get("authorization");
            String key = defaultEnvKey;
            if (!TextUtils.isEmpty(authorization)) {
                // Removes every "gt " from the token, so "gt abc" signs with "abc".
                key = authorization.replaceAll("gt ", "");
            }
            sendMsg += key;

            if (debugMode) {
                Log.e("OkHttp", "Encode : " + Crypts.md5(sendMsg));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        return Crypts.md5(sendMsg);
    }
}

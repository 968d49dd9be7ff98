/*
 * Computes an MD5 signature for an OkHttp request. Parameters come from the GET query string or
 * the POST JSON body, and three more values are copied from the request headers. The pairs are
 * joined as key=value in sorted key order, then followed by the caller's token or a default key
 * before hashing. Which default key is used depends on whether the URL contains "sandbox". The
 * deviceId, timestamp and apiversion headers are signed, so they must already be on the request
 * when this runs.
 */
package com.velsavik.sdk.http.utils;

import android.text.TextUtils;
import android.util.Log;

import com.velsavik.sdk.common.utils.Crypts;
import com.velsavik.sdk.common.utils.GsonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class SignatureFactory {

    public static final String GAME_KEY = "YOUR_GAME_KEY";

    public static String generateSign(Request request) {

        String encodeResult;

        // A URL containing "sandbox" anywhere, whether in the host, path or query, selects the
        // sandbox default key.
        boolean isSandbox = request.url().toString().contains("sandbox");
        String defaultGtKey;
        if (isSandbox) {
            defaultGtKey = "YOUR_SANDBOX_SIGN_KEY";
        } else {
            defaultGtKey = "YOUR_SIGN_KEY";
        }

        try {
            // TreeMap sorts keys in String natural order, which fixes the order of the signed
            // string regardless of how the parameters arrived.
            TreeMap<String, String> requestTreeMap = generateParameterMaps(request);

            // The header values join the parameters under h_ names. A body or query field with the
            // same name is overwritten by the header value.
            requestTreeMap.put("h_device_id", request.headers().get("deviceId"));
            requestTreeMap.put("h_timestamp", request.headers().get("timestamp"));
            requestTreeMap.put("h_api_version", request.headers().get("apiversion"));

            String sourceResult = "";
            Set set = requestTreeMap.entrySet();
            Iterator iterator = set.iterator();
            Map.Entry sourceEntry;
            while (iterator.hasNext()) {
                sourceEntry = (Map.Entry) iterator.next();
                String key = (String) sourceEntry.getKey();
                String value = (String) sourceEntry.getValue();
                sourceResult += key;
                sourceResult += "=";
                // Values are URL-encoded again after the GET path has decoded them, so a query
                // value x%20y is signed as x+y.
                sourceResult += URLEncoder.encode(value, "UTF-8");
                sourceResult += "&";
            }
            // Removes the final &. The three h_ entries are always present, so the string is never
            // empty here. For example, params {b:2, a:1} give
            // a=1&b=2&h_api_version=v2&h_device_id=…&h_timestamp=….
            sourceResult = sourceResult.substring(0, sourceResult.length() - 1);

            String gtToken = request.headers().get("authorization");
            if (!TextUtils.isEmpty(gtToken)) {
                // Removes every "gt " occurrence, so "gt abc" becomes "abc". The token is then
                // appended directly after the last value, with no separator.
                gtToken = gtToken.replaceAll("gt ", "");
            } else {
                gtToken = defaultGtKey;
            }
            sourceResult += gtToken;

            if (isSandbox) {
                Log.e("Ok", "Encode : " + Crypts.md5(sourceResult));
            }

            encodeResult = Crypts.md5(sourceResult);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An encoding or body-read failure still returns a hash, of the empty string, rather
            // than propagating the exception.
            encodeResult = Crypts.md5("");
        } catch (IOException e) {
            e.printStackTrace();
            encodeResult = Crypts.md5("");
        }
        return encodeResult;
    }

    /**
     * GET reads the URL query and POST reads the body. Any other method, or a POST without a body,
     * returns null.
     */
    private static TreeMap<String, String> generateParameterMaps(Request request) throws IOException {
        String method = request.method();
        TreeMap<String, String> maps = null;
        if (method.equals("GET")) {
            maps = generateGetParameterMaps(request.url().toString());
        } else if (method.equals("POST")) {
            if (request.body() == null) {
                return null;
            }
            maps = generatePostParameterMaps(request.body());
        }
        return maps;
    }

    /**
     * Takes the text after the first ?, splits it into pairs on &, and splits each pair on =,
     * URL-decoding both key and value. For example, ?a=1&b gives {a:1, b:""}. A repeated key keeps
     * its last value.
     */
    private static TreeMap<String, String> generateGetParameterMaps(String url) throws UnsupportedEncodingException {
        TreeMap<String, String> map = new TreeMap<>();
        String[] splits = url.split("\\?");
        if (splits.length > 1) {
            String baseParameters = splits[1];
            String[] parameters = baseParameters.split("&");
            for (String parameter : parameters) {
                String[] keyValue = parameter.split("=");
                String key = URLDecoder.decode(keyValue[0], "UTF-8");
                String value = "";
                if (keyValue.length > 1) {
                    value = URLDecoder.decode(keyValue[1] + "", "UTF-8");
                }
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Copies the body into a buffer and decodes it with the content type's charset, or UTF-8 when
     * there is none. The text is then parsed as a JSON object into a sorted map. An empty body
     * gives an empty map.
     */
    public static TreeMap<String, String> generatePostParameterMaps(RequestBody body) throws IOException {
        Buffer requestBuffer = new Buffer();
        body.writeTo(requestBuffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(Charset.forName("UTF-8"));

        }

        String content = requestBuffer.readString(charset);
        if (TextUtils.isEmpty(content)) {
            return new TreeMap<>();
        }

        Map<String, String> map = GsonUtils.string2Map(content);
        return new TreeMap<>(map);
    }
}

package com.velsavik.sdk.http.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.velsavik.sdk.common.utils.GsonUtils;
import com.velsavik.sdk.http.request.GoatReqBody;
import com.velsavik.sdk.http.utils.HeaderFactory;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Volley request with the SDK headers and the "sign" header. A POST sends body as Gson JSON; a GET
 * carries the body's fields in url already (VolleyHttpApi.makeUrl), so it sends no body. The
 * signature covers the same fields either way. The answer is parsed to a JSONObject.
 */
public class VolleyJsonRequest extends JsonRequest<JSONObject> {

    private final Context context;
    private final String url;
    private final GoatReqBody body;

    public VolleyJsonRequest(Context context, String url, int method, GoatReqBody body,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, method == Request.Method.POST ? GsonUtils.toJson(body) : null, listener, errorListener);
        this.context = context;
        this.url = url;
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = HeaderFactory.create(context, url);
        TreeMap<String, String> params = new TreeMap<>(GsonUtils.string2Map(GsonUtils.toJson(body)));
        headers.put("sign", VolleySignature.generateSign(context, headers, params));
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}

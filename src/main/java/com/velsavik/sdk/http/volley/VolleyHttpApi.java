/*
 * Sends the SDK's API calls through one Volley request queue per instance. Each endpoint method
 * fixes a path and GET or POST, and obtainRequest builds the full URL, wraps the body in a
 * VolleyJsonRequest and queues it. A successful JSON response is parsed into Resp<T> with the
 * caller's TypeToken, some paths update stored login or config state, and the outcome goes to the
 * caller's dispatcher as success, failure or error. Transport errors are mapped to fixed messages.
 * The queue is created lazily from the first Context seen, whether through init or through the
 * first request.
 */
package com.velsavik.sdk.http.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.GsonUtils;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.GoatReqBody;
import com.velsavik.sdk.http.utils.ConfigPersisted;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class VolleyHttpApi {

    /**
     * Created on first use and then reused for every request on this instance. Later Context
     * arguments don't replace it.
     */
    private RequestQueue requestQueue;

    private final Gson gson;
    private final String url;

    /**
     * One shared exception instance, reported whenever a response body is empty or parses to null.
     */
    private final static NullPointerException bodyIsNull = new NullPointerException("Body is NULL");

    /**
     * url is the base that every endpoint path is appended to by plain concatenation, with no
     * slash handling.
     */
    public VolleyHttpApi(String url) {
        this.url = url;
        gson = new Gson();
    }

    /**
     * Requests also create the queue on demand, so calling this only decides which Context builds
     * it.
     */
    void init(Context context) {
        requestQueue = getRequestQueue(context);
    }

    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    private <T> void addToRequestQueue(Context context, Request<T> req) {
        getRequestQueue(context).add(req);
    }

    /**
     * Each endpoint method below only fixes a path and the HTTP method, then delegates. reqBody
     * becomes query parameters for GET and the request body for POST.
     */
    public <T> void getSdkSwitch(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        String path = "/api/v1/sdkSwitch";
        obtainGetRequest(context, path, reqBody, callback, typeToken);
    }

    /**
     * On success this GET is stored through persistedGoatUserInfo only when reqBody yields no
     * query parameters, because that branch uses endsWith on the full URL.
     */
    public <T> void getUserInfo(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        String path = "/api/v1/userAccount";
        obtainGetRequest(context, path, reqBody, callback, typeToken);
    }

    /**
     * Shares /api/v1/userAccount with getUserInfo. As a POST its URL has no query string, so a
     * success is always stored through AuthManager.persistedGoatUserInfo.
     */
    public <T> void updateUserInfo(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        String path = "/api/v1/userAccount";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void getPlayingGameList(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        // This URL contains userAccount but doesn't end with it, so a success here goes to
        // AuthManager.persistedGoatUser instead.
        String path = "/api/v1/userAccount/gameList";
        obtainGetRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void getAvatarList(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        String path = "/api/v1/userAccount/avatars";
        obtainGetRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void sendCaptchaToEmail(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        String path = "/api/v1/sendEmail";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void getBindingStatus(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        String path = "/api/v1/checkBind";
        obtainGetRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void verifyReceiptData(Context context,
                                      GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainPostRequest(context, "/api/v1/verify", reqBody, callback, typeToken);
    }

    public <T> void verifyPreRegisterReceiptData(Context context,
                                                 GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainPostRequest(context, "/api/v1/preVerify", reqBody, callback, typeToken);
    }

    public <T> void verifyReceiptDataWithOrderId(Context context,
                                                 GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        // Posts to the same /api/v1/verify path as verifyReceiptData. Any difference between the
        // two lies only in the reqBody the caller supplies.
        obtainPostRequest(context, "/api/v1/verify", reqBody, callback, typeToken);
    }

    public <T> void getAdPosition(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        String path = "/api/v1/ad/positions";
        obtainGetRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void reportAdBehaviour(Context context,
                                      GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainPostRequest(context, "/api/v1/ad/report", reqBody, callback, typeToken);
    }

    public <T> void changePassword(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        String path = "/api/v1/changePassword";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void bindWithUsernameAndPwd(Context context,
                                           GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        // Uses the same /api/v1/binding path as onlyBindThird.
        obtainPostRequest(context, "/api/v1/binding", reqBody, callback, typeToken);
    }

    public <T> void forgotPassword(Context context,
                                   GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainPostRequest(context, "/api/v1/resetPassword", reqBody, callback, typeToken);
    }

    public <T> void loginByUsernameAndPwd(Context context,
                                          GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        // A successful login's data falls through to AuthManager.persistedGoatUser together with
        // the URL.
        obtainPostRequest(context, "/api/v1/login", reqBody, callback, typeToken);
    }

    public <T> void loginByPartner(Context context,
                                   GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainPostRequest(context, "/api/v1/partnerLogin", reqBody, callback, typeToken);
    }

    public <T> void generateImUserSig(
            Context context,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        // This path starts with /im rather than /api, but it is still appended to the same base
        // URL.
        obtainGetRequest(context, "/im/api/v1/genUserSig", reqBody, callback, typeToken);
    }

    public <T> void loginByWam(Context context, GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/v1/wamLogin";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    /**
     * A successful response's data is passed to ConfigPersisted.persisted, which updates the
     * server-time offset that HeaderFactory puts in the timestamp header.
     */
    public <T> void getSdkConfig(Context context, GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/v1/config";
        obtainGetRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void signInWithAccessToken(Context context, GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        // The refresh result is stored through persistedGoatUser like the other login calls.
        String path = "/api/v1/tokenRefresh";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void signInWithVisitorId(Context context, GoatReqBody reqBody,
                                        GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/v1/visitorLogin";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void logout(Context context, GoatReqBody reqBody,
                           GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        // On success obtainRequest calls AuthManager.logout before it notifies the callback.
        String path = "/api/v1/logOut";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void signInWithBindThird(Context context, GoatReqBody reqBody,
                                        GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/v1/third/login";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void onlyBindThird(Context context, GoatReqBody reqBody,
                                  GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/v1/binding";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void onlyLoginByThird(Context context, GoatReqBody reqBody,
                                     GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/v1/socialiteLogin";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void uploadLogs(Context context, GoatReqBody reqBody,
                               GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        // The trailing slash is part of the path, so the URL ends with /sdklog/v1/.
        String path = "/sdklog/v1/";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void setCloudCustomData(Context context, GoatReqBody reqBody,
                                       GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/v1/userInfo";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void uploadRoleInfo(Context context, GoatReqBody reqBody,
                                   GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/v1/userRole";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void createOrder(Context context, GoatReqBody reqBody,
                                GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/v1/order";
        obtainPostRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void getUnReadStatus(Context context,
                                    GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        // These announcement and notification paths sit outside /api/v1 but use the same base URL
        // and the same response handling.
        String path = "/api/customerComment/getUnread";
        obtainGetRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void getAnnouncement(Context context,
                                    GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        String path = "/api/loadPost/client";
        obtainGetRequest(context, path, reqBody, callback, typeToken);
    }

    public <T> void getAnnouncementList(Context context,
                                        GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainGetRequest(context, "/fe/notification/getList", reqBody, callback, typeToken);
    }

    public <T> void getAnnouncementDetail(Context context,
                                          GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainGetRequest(context, "/fe/notification/getDetail", reqBody, callback, typeToken);
    }

    public <T> void reportOpenNotification(Context context,
                                           GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainPostRequest(context, "/tpApi/openMessages", reqBody, callback, typeToken);
    }

    public <T> void uploadAdjustId(Context context,
                                   GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainPostRequest(context, "/api/v1/adjust/upload", reqBody, callback, typeToken);
    }

    public <T> void uploadFirebaseToken(Context context,
                                        GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        obtainPostRequest(context, "/api/v1/firebase/upload", reqBody, callback, typeToken);
    }

    public <T> void uploadHbLogs(Context context,
                                 GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        // This path ends with /sdkhblog/v1/, the suffix for which HeaderFactory.create adds the
        // gtsecret header when it is given this URL.
        obtainPostRequest(context, "/sdkhblog/v1/", reqBody, callback, typeToken);
    }

    public <T> void obtainPostRequest(
            Context context,
            String path,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        obtainRequest(context, path, Request.Method.POST, reqBody, callback, typeToken);
    }

    public <T> void obtainGetRequest(
            Context context,
            String path,
            GoatReqBody reqBody, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken
    ) {
        obtainRequest(context, path, Request.Method.GET, reqBody, callback, typeToken);
    }

    /**
     * Shared request pipeline for every endpoint. It builds the URL, logs the request, wires the
     * response and error listeners that report through GoatIDispatcherManager, and queues the
     * request.
     */
    public <T> void obtainRequest(
            final Context context,
            String path,
            final int method,
            final GoatReqBody reqBody,
            final GoatIDispatcher<T> callback,
            final TypeToken<Resp<T>> typeToken) {

        // For GET the body fields become the query string here, while POST keeps the bare URL and
        // passes reqBody to VolleyJsonRequest separately.
        final String urlString = makeUrl(this.url + path, method, reqBody);

        Log.i("OkHttp", "Request " + ((method == Request.Method.GET) ? "GET" : "POST") + " URL : " + urlString);
        // Only the body's field names are logged, not their values.
        Log.i("OkHttp", "Request Body [" + urlString + "] : " + GsonUtils.object2Map(reqBody).keySet());

        VolleyJsonRequest volleyJsonRequest = new VolleyJsonRequest(
                context,
                urlString,
                method,
                reqBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result = response.toString();

                            // opt returns null rather than throwing when code or message is
                            // missing, so this log line can't break handling.
                            Log.i("OkHttp", "Response OK [" + urlString + "] : " + response.opt("code") + " " + response.opt("message"));

                            // An empty serialisation is reported as an error, not as a server
                            // failure.
                            if (TextUtils.isEmpty(result)) {
                                GoatIDispatcherManager.getInstance().onError(callback, bodyIsNull);
                                return;
                            }

                            // The caller's TypeToken supplies the full generic type, so Gson can
                            // build the data field as T.
                            Resp<T> resp = gson.fromJson(result, typeToken.getType());

                            if (resp == null) {
                                GoatIDispatcherManager.getInstance().onError(callback, bodyIsNull);
                                return;
                            }

                            // Persistence runs before onSuccess, so the callback sees the updated
                            // state. If persistence throws, the catch below reports onError and
                            // onSuccess is skipped.
                            if (resp.isSuccess()) {

                                // Branches test substrings of the full URL and the first match
                                // wins. For example, /api/v1/userAccount/gameList fails the
                                // endsWith test and falls through to persistedGoatUser.
                                if (urlString.contains("/api/v1/logOut")) {
                                    AuthManager.logout(context);
                                } else if (urlString.contains("api/v1/config")) {
                                    ConfigPersisted.persisted(resp.getData());
                                } else if (urlString.endsWith("api/v1/userAccount")) {
                                    AuthManager.persistedGoatUserInfo(context, urlString, resp.getData());
                                } else {
                                    // Every other successful endpoint, including the login,
                                    // binding, order and upload calls, hands its data and URL to
                                    // persistedGoatUser.
                                    AuthManager.persistedGoatUser(context, urlString, resp.getData());
                                }
                                GoatIDispatcherManager.getInstance().onSuccess(callback, resp.getMessage(), resp.getData());
                            } else {
                                // A parsed response whose isSuccess is false is a server-side
                                // failure. It is reported with its error code and message rather
                                // than as an exception.
                                GoatIDispatcherManager.getInstance().onFailure(callback, resp.getErrCode(), resp.getMessage());
                            }

                        } catch (Exception e) {
                            // Any exception from parsing, persistence or the success callback
                            // itself ends up here as onError.
                            e.printStackTrace();
                            GoatIDispatcherManager.getInstance().onError(callback, e);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // These defaults stay in place for any error class not listed below.
                        String errorMsg = "unexpected error";
                        String serverResponse = "";

                        // Uses exact class comparison, not instanceof. In Volley NoConnectionError
                        // extends NetworkError and ClientError extends ServerError, yet each
                        // subclass matches only its own branch, so a ClientError never has its
                        // body read.
                        if (error.getClass().equals(AuthFailureError.class)) {
                            errorMsg = "Authentication failure when performing a Request.";
                        } else if (error.getClass().equals(NetworkError.class)) {
                            errorMsg = "Network error";
                        } else if (error.getClass().equals(NoConnectionError.class)) {
                            errorMsg = "No connection could be established.";
                        } else if (error.getClass().equals(ParseError.class)) {
                            errorMsg = "Server's response could not be parsed.";
                        } else if (error.getClass().equals(ClientError.class)) {
                            errorMsg = "Server responded with an error response indicating that the client has erred.";
                        } else if (error.getClass().equals(ServerError.class)) {
                            errorMsg = "Server responded with an error response.";
                            ServerError serverError = (ServerError) error;
                            // The raw body is read only for a ServerError that carries response
                            // data. It is logged but not passed to the callback.
                            if (serverError.networkResponse != null
                                    && serverError.networkResponse.data != null) {
                                try {
                                    serverResponse = new String(serverError.networkResponse.data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (error.getClass().equals(TimeoutError.class)) {
                            errorMsg = "Connection or the socket timed out.";
                        }

                        // Logs the server's body when one was read, and otherwise the mapped
                        // message.
                        if (TextUtils.isEmpty(serverResponse)) {
                            Log.i("OkHttp", "Response Error [" + urlString + "] : " + errorMsg);
                        } else {
                            Log.i("OkHttp", "Response Error [" + urlString + "] : " + serverResponse);
                        }

                        // The callback receives only the mapped message. The original VolleyError
                        // and its status code are not forwarded.
                        GoatIDispatcherManager.getInstance().onError(callback, new Exception(errorMsg));
                    }
                }
        );

        // Runs asynchronously; the listeners above fire later, when Volley delivers the result on
        // the main thread.
        addToRequestQueue(context, volleyJsonRequest);
    }

    /**
     * Builds the GET URL by serialising reqBody to JSON, flattening it into a string map, and
     * appending its entries as key=value pairs.
     */
    private String makeUrl(String baseUrl, int method, GoatReqBody reqBody) {

        if (method == Request.Method.POST) {
            return baseUrl;
        }

        String result = baseUrl;

        String jsonStr = GsonUtils.toJson(reqBody);
        Map<String, String> map = GsonUtils.string2Map(jsonStr);

        // A null or empty map leaves baseUrl unchanged, with no trailing ?.
        if (map != null && map.size() != 0) {

            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl);
            sb.append("?");

            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                try {
                    Map.Entry sourceEntry = (Map.Entry) iterator.next();
                    String key = (String) sourceEntry.getKey();
                    String value = (String) sourceEntry.getValue();
                    sb.append(key);
                    sb.append("=");
                    // Only values are URL-encoded, and keys go in as they are. For example, {name:
                    // "a b", id: "7"} gives base?name=a+b&id=7, in the map's iteration order.
                    sb.append(URLEncoder.encode(value, "UTF-8"));

                    sb.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Drops the trailing & left by the last pair.
            result = sb.substring(0, sb.length() - 1);

        }

        return result;
    }

}

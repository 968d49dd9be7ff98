/*
 * Retrofit interface that reports a notification open to the message service as a prebuilt body
 * with caller-supplied headers.
 */
package com.velsavik.sdk.http.service;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface MessageService extends GoatService {
    /**
     * Release and sandbox host labels, which Java makes implicitly public static final.
     */
    String domainRelease = "msgservice";
    String domainSandbox = "msgsandbox";
    /**
     * 上报通知点击
     */
    @POST("/tpApi/openMessages")
    Call<ResponseBody> reportOpenNotification(@HeaderMap Map<String, String> map, @Body RequestBody reportBody);
}

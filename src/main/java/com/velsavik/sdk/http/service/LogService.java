/*
 * Retrofit interface for posting SDK log uploads as a prebuilt body with caller-supplied headers.
 */
package com.velsavik.sdk.http.service;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface LogService extends GoatService {
    String domainRelease = "sdklog";
    /**
     * Unlike in LogHbService, the sandbox label here differs from the release one.
     */
    String domainSandbox = "test-sdklog";

    /**
     * 上传日志
     */
    @POST("/sdklog/v1/")
    Call<ResponseBody> uploadLogs(@HeaderMap Map<String, String> map, @Body RequestBody uploadLog);


}

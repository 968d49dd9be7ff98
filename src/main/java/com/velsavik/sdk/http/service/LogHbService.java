/*
 * Retrofit interface for posting log uploads to the sdkhb service as a prebuilt body.
 */
package com.velsavik.sdk.http.service;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface LogHbService extends GoatService {
    String domainRelease = "sdkhb";
    /**
     * Both labels are equal, so release and sandbox use the same host label.
     */
    String domainSandbox = "sdkhb";

    /**
     * 上传日志
     */
    @POST("/sdkhblog/v1/")
    Call<ResponseBody> uploadHbLogs(@HeaderMap Map<String, String> map, @Body RequestBody uploadLog);


}

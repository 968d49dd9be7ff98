/*
 * Retrofit interface for uploading a Firebase token and an Adjust id, each posted as a prebuilt
 * body with headers from the caller's map and answered with a raw body.
 */
package com.velsavik.sdk.http.service;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface SdkService extends GoatService {
    /**
     * Host labels for release and sandbox, public static final like all interface fields.
     */
    String domainRelease = "sdk";
    String domainSandbox = "sdksandbox";

    /**
     * 上传Firebase token
     */
    @POST("/api/v1/firebase/upload")
    Call<ResponseBody> uploadFirebaseToken(@HeaderMap Map<String, String> map, @Body RequestBody reportBody);

    /**
     * 上传adjustId
     */
    @POST("/api/v1/adjust/upload")
    Call<ResponseBody> uploadAdjustId(@HeaderMap Map<String, String> map, @Body RequestBody reportBody);
}

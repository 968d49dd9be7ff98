/*
 * Retrofit interface for the customer-service unread-status query.
 */
package com.velsavik.sdk.http.service;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface CsService extends GoatService {
    String domainRelease = "customer";
    String domainSandbox = "customersandbox";

    /**
     * No leading slash, so Retrofit appends this path to the base URL's own path instead of the
     * host root.
     */
    @GET("api/customerComment/getUnread")
    Call<ResponseBody> getUnReadStatus(@HeaderMap Map<String, String> map);
}

/*
 * Retrofit interface for fetching announcements: the client post, a list and a single detail, all
 * as GET calls returning raw bodies.
 */
package com.velsavik.sdk.http.service;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

public interface GameService extends GoatService {
    String domainRelease = "games";
    String domainSandbox = "gamessandbox";

    @GET("/api/loadPost/client")
    Call<ResponseBody> getAnnouncement(@HeaderMap Map<String, String> map);

    /**
     * List and detail take their selection as query parameters from the caller's map; the client
     * post takes only headers.
     */
    @GET("/fe/notification/getList")
    Call<ResponseBody> getAnnouncementList(@HeaderMap Map<String, String> map, @QueryMap Map<String, Object> parameterMap);

    @GET("/fe/notification/getDetail")
    Call<ResponseBody> getAnnouncementDetail(@HeaderMap Map<String, String> map, @QueryMap Map<String, Object> parameterMap);

}

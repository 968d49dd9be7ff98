/*
 * Keeps one VolleyHttpApi per service class. Each is built from a base URL that is either the
 * override or the domain format filled with an environment and suffix. getService creates a
 * missing entry lazily with environment "api".
 */
package com.velsavik.sdk.http.volley;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.http.service.GoatService;

import java.util.HashMap;
import java.util.Map;

public class VolleyUtils {

    private static final String domainFormat = "https://%s.velsavik%s.com";

    private static final Map<Class<? extends GoatService>, VolleyHttpApi> apiMaps = new HashMap<>();

    // When set, this one base url (without a trailing '/') replaces every built host.
    private static String baseOverride = "";

    public static void setBaseOverride(String url) {
        baseOverride = url == null ? "" : url.replaceAll("/+$", "");
    }


    private static VolleyHttpApi createServiceByDomain(String env, String envExtend) {
        String baseUrl = generateDomain(env, envExtend);
        return new VolleyHttpApi(baseUrl);
    }

    private static String generateDomain(String env, String envExtend) {
        if (!TextUtils.isEmpty(baseOverride)) return baseOverride;
        return String.format(domainFormat, env, envExtend);
    }

    public static void setService(String env, Class<? extends GoatService> service) {
        // Replaces any cached instance for this class.
        apiMaps.put(service, createServiceByDomain(env, ""));
    }

    public static void setService(String env, String envExtend, Class<? extends GoatService> service) {
        apiMaps.put(service, createServiceByDomain(env, envExtend));
    }

    public static VolleyHttpApi getService(Context context, Class<? extends GoatService> service) {
        VolleyHttpApi httpApi = apiMaps.get(service);
        if (httpApi == null) {
            setService("api", service);
            httpApi = apiMaps.get(service);
        }

        return httpApi;
    }
}

package com.velsavik.sdk.http.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.http.service.GoatService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * Retrofit twin of VolleyUtils: same hosts, one service per class, "api" when a class was never
 * registered. Calls return Call<ResponseBody>, so no converter is set. Every request gets a "sign"
 * header from SignatureFactory.
 */
public class RetrofitUtils {

    private static final String domainFormat = "https://%s.velsavik%s.com";

    /**
     * When set, this one base url replaces every built host. Retrofit needs it to end in '/';
     * service paths start with '/', so they resolve from the host root.
     */
    private static String baseOverride = "";

    private static final Map<Class<? extends GoatService>, GoatService> serviceMaps = new HashMap<>();

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder().header("sign", SignatureFactory.generateSign(request)).build());
                }
            })
            .build();

    public static void setBaseOverride(String url) {
        baseOverride = TextUtils.isEmpty(url) || url.endsWith("/") ? url : url + "/";
    }

    private static String generateDomain(String env, String envExtend) {
        if (!TextUtils.isEmpty(baseOverride)) return baseOverride;
        return String.format(domainFormat, env, envExtend);
    }

    public static void setService(String env, Class<? extends GoatService> service) {
        setService(env, "", service);
    }

    public static void setService(String env, String envExtend, Class<? extends GoatService> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(generateDomain(env, envExtend))
                .client(client)
                .build();
        serviceMaps.put(service, retrofit.create(service));
    }

    public static <T extends GoatService> T getService(Context context, Class<T> service) {
        if (serviceMaps.get(service) == null) {
            setService("api", service);
        }
        return service.cast(serviceMaps.get(service));
    }
}

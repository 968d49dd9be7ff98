/*
 * Retrofit callback that turns a raw ResponseBody into a Resp<T> with Gson and routes the outcome
 * to a GoatIDispatcher through GoatIDispatcherManager. For a successful HTTP response it reads the
 * body as text, checks that the text is a JSON object, and parses it with the given TypeToken. If
 * the Resp reports success, its data is first persisted according to the request URL and then
 * passed to onSuccess. A Resp that is not successful goes to onFailure with its error code and
 * message. Empty, unreadable, non-object or unparsable bodies and non-2xx responses go to onError.
 * When the dispatcher is null, both entry points return at once.
 */
package com.velsavik.sdk.http.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.utils.ConfigPersisted;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T> implements Callback<ResponseBody> {

    /**
     * One shared instance, created when the class loads, is reported for every missing, empty or
     * non-object body and for a null parse result, so its stack trace never points at the failing
     * call.
     */
    private final static NullPointerException bodyIsNull = new NullPointerException("Response Body is invalid");

    private final GoatIDispatcher<T> callback;
    private final Gson gson;
    private final Context context;
    /**
     * Carries the full generic type Resp<T>, which Gson needs because T is erased at runtime.
     */
    private final TypeToken<Resp<T>> typeToken;

    public ResponseCallback(Context context, GoatIDispatcher<T> callback, TypeToken<Resp<T>> typeToken) {
        this.context = context;
        this.callback = callback;
        gson = new Gson();
        this.typeToken = typeToken;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (callback == null) {
            return;
        }
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body == null) {
                GoatIDispatcherManager.getInstance().onError(callback, bodyIsNull);
                return;
            }
            String content = null;
            try {
                // string() consumes the body, so it can be read once only. An IOException leaves
                // content null, and the empty check below turns that into onError.
                content = body.string();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the body even when reading it fails.
                body.close();
            }
            if (TextUtils.isEmpty(content)) {
                GoatIDispatcherManager.getInstance().onError(callback, bodyIsNull);
                return;
            }
            String url = call.request().url().toString();
            // Only a top-level JSON object passes, so a body such as [1,2] is reported as
            // bodyIsNull even though it is valid JSON.
            if (!isGoodJson(content)) {
                GoatIDispatcherManager.getInstance().onError(callback, bodyIsNull);
                return;
            }
            Resp<T> resp = null;
            try {
                resp = gson.fromJson(content, this.typeToken.getType());
            } catch (Exception e) {
                GoatIDispatcherManager.getInstance().onError(callback, e);
                return;
            }
            if (resp == null) {
                GoatIDispatcherManager.getInstance().onError(callback, bodyIsNull);
                return;
            }
            if (!resp.isSuccess()) {
                GoatIDispatcherManager.getInstance().onFailure(callback, resp.getErrCode(), resp.getMessage());
                return;
            }
            // The checks run in order and the first match wins. A URL containing /api/v1/logOut
            // never reaches the config branch, and any URL that matches none of the first three
            // has its data stored as the user.
            if (url.contains("/api/v1/logOut")) {
                AuthManager.logout(context);
            } else if (url.contains("api/v1/config")) {
                ConfigPersisted.persisted(resp.getData());
            } else if (url.endsWith("api/v1/userAccount")) {
                AuthManager.persistedGoatUserInfo(context, url, resp.getData());
            } else {
                AuthManager.persistedGoatUser(context, url, resp.getData());
            }
            GoatIDispatcherManager.getInstance().onSuccess(callback, resp.getMessage(), resp.getData());
        } else {
            // The HTTP reason phrase is the default message. The error body text replaces it when
            // present, and a failed read keeps the reason phrase.
            Exception e = new Exception(response.message());
            try {
                if (response.errorBody() != null) {
                    e = new Exception(response.errorBody().string());
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
            GoatIDispatcherManager.getInstance().onError(callback, e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        if (callback == null) {
            return;
        }
        // Only the throwable's message is kept; its type and stack trace are dropped.
        GoatIDispatcherManager.getInstance().onError(callback, new Exception(throwable.getMessage()));
    }


    /**
     * 是否为合法的JSON对象文本
     *
     * @param json json 无格式文本
     * @return true/false 是否JSON对象
     */
    private boolean isGoodJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // The JSONObject is built only to test parsing and is then discarded.
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            // Logs the whole body text at error level.
            Log.e("VelsaVik", "Bad Json : " + json);
            return false;
        }
    }

}

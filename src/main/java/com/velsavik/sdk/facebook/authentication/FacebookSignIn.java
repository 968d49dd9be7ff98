/*
 * Runs the SDK login and the follow-up Graph requests for the signed-in user. login logs out,
 * registers a result handler on the shared CallbackManager and starts the login. The result comes
 * back through onActivityResult, and then a Graph "me" request fills a JSON object with token,
 * nick, avatar and email for SignInCallback. requestBusinessToken and requestBusinessId reuse the
 * current access token to add a business token or to list business-scoped ids. Every result is
 * delivered asynchronously through the two callback interfaces, apart from the no-token shortcuts.
 */
package com.velsavik.sdk.facebook.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookSignIn {
    private static volatile FacebookSignIn instance;
    /**
     * Created on first use and then kept for every later login and for onActivityResult.
     */
    private CallbackManager callbackManager;

    private FacebookSignIn() {
    }

    public static FacebookSignIn getInstance() {
        if (instance == null) {
            instance = new FacebookSignIn();
        }
        return instance;
    }

    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * Facebook登录
     */
    public void login(Activity activity, String appId, final SignInCallback signInCallback) {
        // An SDK that is already initialized keeps its own application id, and appId is ignored.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(appId);
        }
        // Clears the current access token first, so every call starts a fresh login instead of
        // reusing an earlier session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // This object stays empty when the Graph request returns no user object. In that
                // case the caller still gets onSuccess, but with no token, nick, avatar or email.
                final JsonObject openUserInfo = new JsonObject();
                //成功
                final AccessToken accessToken = loginResult.getAccessToken();
                final String openid = accessToken.getUserId();
                Bundle parameters = new Bundle();
                // Asks for five fields. Only name, email and picture are read below; id and gender
                // are not used.
                parameters.putString("fields", "id,name,email,gender,picture");
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            //登录请求用户信息的结果
                            String user_nick = object.optString("name", "");
                            String user_email = object.optString("email", "");
                            String avatar = "";
                            JSONObject pic_data = object.optJSONObject("picture");
                            if (pic_data != null) {
                                JSONObject innerData = pic_data.optJSONObject("data");
                                if (innerData != null) {
                                    // The avatar comes from picture.data.url. If picture or data
                                    // is missing, the avatar stays "", and optString gives "" for
                                    // a missing url.
                                    avatar = innerData.optString("url");
                                }
                            }
                            openUserInfo.addProperty("token", accessToken.getToken());
                            openUserInfo.addProperty("nick", user_nick);
                            openUserInfo.addProperty("avatar", avatar);
                            openUserInfo.addProperty("email", user_email);
                            signInCallback.onSuccess(openid, openUserInfo);
                        } else {
                            //请求用户信息出错
                            signInCallback.onSuccess(openid, openUserInfo);
                        }
                    }
                });
                request.setParameters(parameters);
                // This call is asynchronous, so signInCallback fires from the Graph callback and
                // not from login itself.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A user cancel reaches the caller as onFailure with the text "Cancel".
                signInCallback.onFailure("Cancel");
            }

            @Override
            public void onError(FacebookException error) {
                signInCallback.onFailure(error.getMessage());
            }
        });

        // NATIVE_WITH_FALLBACK tries the installed app first and falls back to a web login. The
        // only read permissions requested are public_profile and email.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK).logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * 请求商务Token
     */
    public void requestBusinessToken(Activity activity, final String openId, final JsonObject openUserInfo, final SignInCallback signInCallback) {
        // Uses whatever access token is current, normally the one left by the last login.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    Log.d("plugin-facebook", "token_for_business:" + response.toString());
                    JSONObject json = response.getJSONObject();
                    if (json != null) {
                        String token_for_business = json.optString("token_for_business", "");
                        // Writes businessToken into the caller's own openUserInfo object. When the
                        // response has no JSON body, the property is left out; when the field is
                        // missing, it is set to "".
                        openUserInfo.addProperty("businessToken", token_for_business);
                    }
                    // Both branches report only success. The caller can tell whether a token was
                    // fetched only by checking for the businessToken property.
                    if(signInCallback != null){
                        signInCallback.onSuccess(openId, openUserInfo);
                    }
                }
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "token_for_business");
            request.setParameters(parameters);
            request.executeAsync();
        }else {
            // With no token, the info goes back unchanged and at once, on the calling thread.
            if(signInCallback != null){
                signInCallback.onSuccess(openId, openUserInfo);
            }
        }
    }

    /**
     * 请求商务ID
     */
    public void requestBusinessId(Activity activity, final FetchAppsCallback callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Bundle parameter = new Bundle();
        // Asks for up to 300 business-scoped ids in a single page, and only that page is read.
        parameter.putString("limit", "300");
        if (null != accessToken) {
            new GraphRequest(accessToken, "/me/ids_for_business", parameter,
                    HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    Log.d("plugin-facebook", "requestBusinessId:" + response.toString());
                    //开始获取
                    try {
                        FacebookRequestError fbErr = response
                                .getError();
                        if (fbErr == null) {//请求成功
                            // A null JSON body throws here, and the catch below reports it as a
                            // failure.
                            JSONArray jsonArr = response.getJSONObject().optJSONArray("data");
                            if (jsonArr != null && jsonArr.length() != 0) {
                                StringBuilder sbAppIds = new StringBuilder();
                                // Each entry that has both a user id and an app id adds
                                // "userId_appId,". For data [{id:"11",app:{id:"22"}},{id:"33"}],
                                // the second entry is skipped and the result is "11_22".
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject json = jsonArr.optJSONObject(i);
                                    String user_id = json.optString("id", "");
                                    if (!TextUtils.isEmpty(user_id)) {
                                        String app_id = json.optJSONObject("app") == null ? "" : json.optJSONObject("app").optString("id", "");
                                        if (!TextUtils.isEmpty(app_id)) {
                                            sbAppIds.append(user_id + "_" + app_id + ",");
                                        }
                                    }
                                }
                                // Drops the final comma; with no entry kept, the ids are "".
                                String appIds = sbAppIds.length() == 0 ? "" : sbAppIds.substring(0, sbAppIds.lastIndexOf(","));
                                if (callback != null) {
                                    callback.onSuccess(appIds);
                                }
                            } else {
                                if (callback != null) {
                                    // An empty or missing data array counts as success with "" and
                                    // only logs warnings, the second of which points at the
                                    // backend configuration. These warnings are skipped when
                                    // callback is null.
                                    Log.w("plugin-facebook", "requestBusinessId is empty");
                                    Log.w("plugin-facebook", "检查FB后台配置：商务管理分组");
                                    callback.onSuccess("");
                                }
                            }
                        } else {
                            if (callback != null) {
                                // Any Graph error reports this one fixed message, and the error's
                                // own details are not passed on.
                                callback.onFailure("Request Business failure");
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the response is printed and reported as a
                        // failure.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure("Request Business failure");
                        }
                    }
                }
            }).executeAsync();
        } else {
            if (callback != null) {
                // With no current token, for example before any login, this fails at once without
                // sending a request.
                callback.onFailure("Facebook Access Token is empty");
            }
        }
    }

    /**
     * Login results reach the handler registered in login through this call, which the host
     * activity must make.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onSuccess may carry an empty object when the profile request fails. onFailure gets either
     * "Cancel" or the SDK error message.
     */
    public interface SignInCallback {
        void onSuccess(String openId, JsonObject openUserInfo);

        void onFailure(String errorMsg);
    }


    /**
     * onSuccess gets comma-separated userId_appId pairs, or "" when none were found.
     */
    public interface FetchAppsCallback {
        void onSuccess(String appIds);

        void onFailure(String errorMsg);
    }
}

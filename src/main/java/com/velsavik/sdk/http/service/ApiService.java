/*
 * Declares the main API's account, login, payment, config and reporting endpoints as a Retrofit
 * interface. Each method returns an unexecuted Call with the raw ResponseBody, so the caller must
 * execute or enqueue it and parse the body itself. Headers come in whole as a map, and bodies as a
 * prebuilt RequestBody. Paths start with a slash, so Retrofit resolves them from the base URL's
 * host root and drops any path the base URL has. verifyReceiptData and
 * verifyReceiptDataWithOrderId share POST /api/v1/verify, as bindWithUsernameAndPwd and
 * onlyBindThird share /api/v1/binding, so each pair differs only in the body the caller builds.
 */
package com.velsavik.sdk.http.service;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Extends GoatService only to share a common type with the other service interfaces; it inherits
 * no methods from it.
 */
public interface ApiService extends GoatService {
    /**
     * Interface fields are implicitly public static final; this pair holds the release and sandbox
     * host labels for this service, and the interface's own methods never read them.
     */
    String domainRelease = "api";
    String domainSandbox = "apisandbox";

    /**
     * 登录，账号密码登录
     */
    @POST("/api/v1/login")
    Call<ResponseBody> loginByUsernameAndPwd(@HeaderMap Map<String, String> map, @Body RequestBody loginByUsernameAndPwd);

    /**
     * 公共服务,获取sdk开关
     */
    @GET("/api/v1/sdkSwitch")
    Call<ResponseBody> getSdkSwitch(@HeaderMap Map<String, String> map);

    /**
     * 退出登录
     */
    @POST("/api/v1/logOut")
    Call<ResponseBody> logout(@HeaderMap Map<String, String> map);

    /**
     * 公共服务,获取sdk配置表
     */
    @GET("/api/v1/config")
    Call<ResponseBody> getSdkConfig(@HeaderMap Map<String, String> map, @QueryMap Map<String, Object> parameterMap);

    /**
     * 获取账户信息
     */
    @GET("/api/v1/userAccount")
    Call<ResponseBody> getUserInfo(@HeaderMap Map<String, String> map);

    /**
     * 更新账户信息
     */
    @POST("/api/v1/userAccount")
    Call<ResponseBody> updateUserInfo(@HeaderMap Map<String, String> map, @Body RequestBody updateName);

    //获取头像列表
    @GET("/api/v1/userAccount/avatars")
    Call<ResponseBody> getAvatarList(@HeaderMap Map<String, String> map, @QueryMap Map<String, Object> parameterMap);

    /**
     * 获取登陆过的游戏
     */
    @GET("/api/v1/userAccount/gameList")
    Call<ResponseBody> getPlayingGameList(@HeaderMap Map<String, String> map);

    /**
     * 修改密码
     */
    @POST("/api/v1/changePassword")
    Call<ResponseBody> changePassword(@HeaderMap Map<String, String> map, @Body RequestBody changePwd);

    /**
     * 刷新access token
     */
    @POST("/api/v1/tokenRefresh")
    Call<ResponseBody> signInWithAccessToken(@HeaderMap Map<String, String> map);

    /**
     * 获取第三方用户绑定状态
     */
    @GET("/api/v1/checkBind")
    Call<ResponseBody> getBindingStatus(@HeaderMap Map<String, String> map, @QueryMap Map<String, Object> parameterMap);

    /**
     * 验证预注册内购收据
     */
    @POST("/api/v1/preVerify")
    Call<ResponseBody> verifyPreRegisterReceiptData(@HeaderMap Map<String, String> map, @Body RequestBody prevariedBody);

    /**
     * 游客登录
     */
    @POST("/api/v1/visitorLogin")
    Call<ResponseBody> signInWithVisitorId(@HeaderMap Map<String, String> map, @Body RequestBody visitorBody);

    /**
     * 重置密码
     */
    @POST("/api/v1/resetPassword")
    Call<ResponseBody> forgotPassword(@HeaderMap Map<String, String> map, @Body RequestBody resetPasswordBody);

    //发送验证码到邮箱
    @POST("/api/v1/sendEmail")
    Call<ResponseBody> sendCaptchaToEmail(@HeaderMap Map<String, String> map, @Body RequestBody formBody);

    //创建订单
    @POST("/api/v1/order")
    Call<ResponseBody> createOrder(@HeaderMap Map<String, String> map, @Body RequestBody formBody);

    //校验收据
    @POST("/api/v1/verify")
    Call<ResponseBody> verifyReceiptData(@HeaderMap Map<String, String> map, @Body RequestBody formBody);

    //校验收据
    @POST("/api/v1/verify")
    Call<ResponseBody> verifyReceiptDataWithOrderId(@HeaderMap Map<String, String> map, @Body RequestBody formBody);

    /**
     * 账号密码绑定
     */
    @POST("/api/v1/binding")
    Call<ResponseBody> bindWithUsernameAndPwd(@HeaderMap Map<String, String> map, @Body RequestBody bindingBody);

    /**
     * 仅绑定第三方账号
     */
    @POST("/api/v1/binding")
    Call<ResponseBody> onlyBindThird(@HeaderMap Map<String, String> map, @Body RequestBody bindingBody);

    /**
     * wam登录
     */
    @POST("/api/v1/wamLogin")
    Call<ResponseBody> loginByWam(@HeaderMap Map<String, String> map, @Body RequestBody wamLoginBody);

    /**
     * 第三方账号登录
     */
    @POST("/api/v1/socialiteLogin")
    Call<ResponseBody> onlyLoginByThird(@HeaderMap Map<String, String> map, @Body RequestBody wamLoginBody);

    /**
     * 第三方账号登录
     */
    @POST("/api/v1/third/login")
    Call<ResponseBody> signInWithBindThird(@HeaderMap Map<String, String> map, @Body RequestBody loginByThirdBody);

    /**
     * 上传角色信息
     */
    @POST("/api/v1/userRole")
    Call<ResponseBody> uploadRoleInfo(@HeaderMap Map<String, String> map, @Body RequestBody uploadFeedbackBody);

    /**
     * Unlike every other path here this one sits under /im, and it passes its parameters as a
     * query map rather than a body.
     */
    @GET("/im/api/v1/genUserSig")
    Call<ResponseBody> generateImUserSig(@HeaderMap Map<String, String> map, @QueryMap Map<String, Object> parameterMap);

    //设置云端自定义数据
    @POST("/api/v1/userInfo")
    Call<ResponseBody> setCloudCustomData(@HeaderMap Map<String, String> map, @Body RequestBody uploadFeedbackBody);

    //合作方登录
    @POST("/api/v1/partnerLogin")
    Call<ResponseBody> loginByPartner(@HeaderMap Map<String, String> map, @Body RequestBody body);

    /**
     * Posts an ad behaviour report as a prebuilt body; the parameter name has no effect on the
     * request, since Retrofit goes only by the annotation.
     */
    @POST("/api/v1/ad/report")
    Call<ResponseBody> reportAdBehaviour(@HeaderMap Map<String, String> map, @Body RequestBody uploadFeedbackBody);

    /**
     * Fetches ad positions with headers alone, sending no query or body.
     */
    @GET("/api/v1/ad/positions")
    Call<ResponseBody> getAdPosition(@HeaderMap Map<String, String> map);

    /**
     * 日志上传
     */
    @Deprecated
    @POST("/api/v1/sdkLog")
    Call<ResponseBody> uploadLogs(@HeaderMap Map<String, String> map, @Body RequestBody uploadLog);
}

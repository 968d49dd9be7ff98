/*
 * Routes each SDK network call to one of two HTTP stacks: devices below API level 21 use
 * VolleyUtils, newer ones use Retrofit through RetrofitUtils. init reads the environment, region
 * and an optional base-url override from manifest metadata, registers a host name for each service
 * interface in the chosen stack, and hands a list of auth paths to AuthManager. Each public API
 * method then repeats the same SDK check and fetches its service interface from that stack. The
 * Volley service takes the request bean, dispatcher and type token as they are; the Retrofit path
 * builds headers plus a JSON body or query map and enqueues a ResponseCallback holding that same
 * dispatcher and type token.
 */
package com.velsavik.sdk.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.utils.GsonUtils;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.ResponseCallback;
import com.velsavik.sdk.http.request.BindWithAccount;
import com.velsavik.sdk.http.request.ChangePassword;
import com.velsavik.sdk.http.request.CreateOrder;
import com.velsavik.sdk.http.request.ForgotPassword;
import com.velsavik.sdk.http.request.GenerateImUserSig;
import com.velsavik.sdk.http.request.GetAnnouncementDetail;
import com.velsavik.sdk.http.request.GetAnnouncementList;
import com.velsavik.sdk.http.request.GetAvatarList;
import com.velsavik.sdk.http.request.GetBindingStatus;
import com.velsavik.sdk.http.request.GetSdkConfig;
import com.velsavik.sdk.http.request.GoatReqBody;
import com.velsavik.sdk.http.request.LoginByPartner;
import com.velsavik.sdk.http.request.LoginForWam;
import com.velsavik.sdk.http.request.LoginWithBindThird;
import com.velsavik.sdk.http.request.OnlyBindThird;
import com.velsavik.sdk.http.request.ReportAdBehaviour;
import com.velsavik.sdk.http.request.ReportOpenNotification;
import com.velsavik.sdk.http.request.SendGuardCode;
import com.velsavik.sdk.http.request.SetCloudCustomData;
import com.velsavik.sdk.http.request.SignInWithAccessToken;
import com.velsavik.sdk.http.request.SignInWithAccount;
import com.velsavik.sdk.http.request.SignInWithThird;
import com.velsavik.sdk.http.request.UpdateUserInfo;
import com.velsavik.sdk.http.request.UploadAdjustId;
import com.velsavik.sdk.http.request.UploadFirebaseToken;
import com.velsavik.sdk.http.request.UploadLogs;
import com.velsavik.sdk.http.request.UploadRoleInfo;
import com.velsavik.sdk.http.request.VerifyPreRegisterReceiptData;
import com.velsavik.sdk.http.request.VerifyReceiptData;
import com.velsavik.sdk.http.request.VerifyReceiptDataWithOrderId;
import com.velsavik.sdk.http.service.ApiService;
import com.velsavik.sdk.http.service.CsService;
import com.velsavik.sdk.http.service.GameService;
import com.velsavik.sdk.http.service.LogHbService;
import com.velsavik.sdk.http.service.LogService;
import com.velsavik.sdk.http.service.MessageService;
import com.velsavik.sdk.http.service.SdkService;
import com.velsavik.sdk.http.utils.HeaderFactory;
import com.velsavik.sdk.http.utils.RetrofitUtils;
import com.velsavik.sdk.http.volley.VolleyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds no fields, so all routing state set up by init lives in VolleyUtils, RetrofitUtils and
 * AuthManager, and every method here is a static pass-through.
 */
public class GoatHttpApi {
    /**
     * GOAT_ENV must be present: env.equals is called on it, so a missing (null) value throws
     * NullPointerException before any service is registered. Any value other than exactly
     * "release", such as "debug" or "Release", selects the sandbox or test host names.
     */
    public static void init(Context context) {
        // The region value only changes the ApiService host and suffix; every other service
        // ignores it.
        String env = MetaData.getInstance(context).getValue("GOAT_ENV");
        String region = MetaData.getInstance(context).getValue("GOAT_REGION");
        // GOAT_API_BASE_URL, when set, sends every service to that one base url.
        String baseUrl = MetaData.getInstance(context).getValue("GOAT_API_BASE_URL");
        // Both overrides are set before any setService call, and on both stacks whichever one this
        // device ends up using, so a later switch of stack still sees the same override.
        VolleyUtils.setBaseOverride(baseUrl);
        RetrofitUtils.setBaseOverride(baseUrl);

        // The two branches register the same seven service interfaces with the same host names and
        // differ only in the stack, so a host change made in one branch has to be made in the
        // other or older and newer devices will reach different servers.
        if (isLessThan21()) {
            VolleyUtils.setService(!env.equals("release") ? "test-sdklog" : "sdklog", LogService.class);
            // Only ApiService gets a region-aware host and a suffix. With region "eu" in release
            // this registers host "api-eu" with suffix "rg"; in sandbox it is "apisandbox-eu" with
            // "rg"; with no region it is "api" with an empty suffix.
            VolleyUtils.setService(getGenerateDomain(region, !env.equals("release") ? "apisandbox" : "api"), GoatHttpApi.suffixRule(region), ApiService.class);
            // Customer-service, game, message and SDK hosts each use a "sandbox" ending outside
            // release, while the log host instead uses a "test-" prefix.
            VolleyUtils.setService(!env.equals("release") ? "customersandbox" : "customer", CsService.class);
            VolleyUtils.setService(!env.equals("release") ? "gamessandbox" : "games", GameService.class);
            VolleyUtils.setService(!env.equals("release") ? "msgsandbox" : "msgservice", MessageService.class);
            VolleyUtils.setService(!env.equals("release") ? "sdksandbox" : "sdk", SdkService.class);
            //心跳
            VolleyUtils.setService("sdkhb", LogHbService.class);

        } else {
            // Holds the release host for SdkService; it is used only there and matches the "sdk"
            // literal in the Volley branch.
            String domain = "sdk";
            // The heartbeat service registered below uses "sdkhb" in every environment, so test
            // builds send heartbeat logs to the same host name as release builds.
            RetrofitUtils.setService(!env.equals("release") ? "test-sdklog" : "sdklog", LogService.class);
            RetrofitUtils.setService(getGenerateDomain(region, !env.equals("release") ? "apisandbox" : "api"), GoatHttpApi.suffixRule(region), ApiService.class);
            RetrofitUtils.setService(!env.equals("release") ? "customersandbox" : "customer", CsService.class);
            RetrofitUtils.setService(!env.equals("release") ? "gamessandbox" : "games", GameService.class);
            RetrofitUtils.setService(!env.equals("release") ? "msgsandbox" : "msgservice", MessageService.class);
            RetrofitUtils.setService(!env.equals("release") ? "sdksandbox" : domain, SdkService.class);
            //心跳
            RetrofitUtils.setService("sdkhb", LogHbService.class);
        }
        // Paths handed to AuthManager.setNeedPersistedUrls. The list covers token refresh and every
        // login or binding path, so an endpoint of that kind that is added later is left out
        // unless it is also listed here.
        AuthManager.setNeedPersistedUrls(new String[]{"/api/v1/tokenRefresh", "/api/v1/visitorLogin", "/api/v1/socialiteLogin", "/api/v1/third/login", "/api/v1/binding", "/api/v1/login", "/api/v1/partnerLogin", "/api/v1/wamLogin"});
    }

    /**
     * Appends the region with a hyphen when one is set: ("api", "eu") gives "api-eu", while a null
     * or empty region leaves "api" unchanged, since TextUtils.isEmpty treats both as empty.
     */
    private static String getGenerateDomain(String region, String domain) {
        return !TextUtils.isEmpty(region) ? domain + "-" + region : domain;
    }

    /**
     * Returns "rg" for any non-empty region and an empty string otherwise, so it moves in step
     * with getGenerateDomain: a region-specific host always comes with the "rg" suffix.
     */
    private static String suffixRule(String region) {
        String suffix = "";
        if (!TextUtils.isEmpty(region)) {
            suffix = "rg";
        }
        return suffix;
    }

    /**
     * Serializes the bean with a default Gson instance, which leaves out null fields, and labels
     * the result application/json. A new Gson is built on each call, so no serializer state
     * carries over between requests.
     */
    private static RequestBody createBody(GoatReqBody bean) {
        String content = new Gson().toJson(bean);
        return RequestBody.create(content, MediaType.parse("application/json"));
    }

    /**
     * Round-trips the bean through JSON text so the map keys are the serialized field names, then
     * copies the result into a new HashMap that the caller gets as a separate mutable map. Used by
     * the Retrofit calls that send their fields as query parameters rather than a body.
     */
    private static Map<String, Object> createQueryMap(GoatReqBody bean) {
        return new HashMap<String, Object>(GsonUtils.string2Map(GsonUtils.toJson(bean)));
    }

    /**
     * SDK_INT is fixed for a device, so a given device always takes the same branch here and in
     * init, and the services it asks for are the ones init registered on that stack.
     */
    private static boolean isLessThan21() {
        return Build.VERSION.SDK_INT < 21;
    }

    /************************************** API **************************************************/

    //校验预注册
    public static <T> void verifyPreRegisterReceiptData(Context context, VerifyPreRegisterReceiptData body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        // Pattern shared by every API method: the Volley service receives context, bean,
        // dispatcher and type token and does its own request building, while the Retrofit branch
        // builds headers from the context, serializes the bean as a JSON body and enqueues
        // asynchronously, so the call returns before any response.
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).verifyPreRegisterReceiptData(context, body, dispatcher, type);
        } else {
            // The Retrofit call is enqueued, not executed, so this method never blocks; the
            // outcome reaches the caller only through the ResponseCallback built from the
            // dispatcher and type token.
            RetrofitUtils.getService(context, ApiService.class).verifyPreRegisterReceiptData(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //校验
    public static <T> void verifyReceiptData(Context context, VerifyReceiptData body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).verifyReceiptData(context, body, dispatcher, type);
        } else {
            // Same JSON-body route on ApiService as the pre-register check, with a
            // VerifyReceiptData bean in place of the pre-register one.
            RetrofitUtils.getService(context, ApiService.class).verifyReceiptData(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //校验
    public static <T> void verifyReceiptDataWithOrderId(Context context, VerifyReceiptDataWithOrderId body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).verifyReceiptDataWithOrderId(context, body, dispatcher, type);
        } else {
            // Uses the order-aware bean and service method, but otherwise follows the same
            // JSON-body route as verifyReceiptData.
            RetrofitUtils.getService(context, ApiService.class).verifyReceiptDataWithOrderId(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //获取个人信息
    public static <T> void getUserInfo(Context context, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        // With no caller input, Volley still gets an empty GoatReqBody so its service signature
        // stays uniform, while Retrofit sends headers only.
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).getUserInfo(context, new GoatReqBody(), dispatcher, type);
        } else {
            RetrofitUtils.getService(context, ApiService.class).getUserInfo(HeaderFactory.create(context)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //更新个人信息
    public static <T> void updateUserInfo(Context context, UpdateUserInfo body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        // Sends the updated fields as a JSON body; fields left null in the bean are omitted from
        // the body by createBody.
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).updateUserInfo(context, body, dispatcher, type);
        } else {
            RetrofitUtils.getService(context, ApiService.class).updateUserInfo(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //获取游戏列表
    public static <T> void getPlayingGameList(Context context, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        // Header-only request on newer devices, with an empty bean on the Volley path.
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).getPlayingGameList(context, new GoatReqBody(), dispatcher, type);
        } else {
            RetrofitUtils.getService(context, ApiService.class).getPlayingGameList(HeaderFactory.create(context)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //获取头像列表
    public static <T> void getAvatarList(Context context, GetAvatarList body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).getAvatarList(context, body, dispatcher, type);
        } else {
            // One of the query-map calls: the bean's fields become query parameters through
            // createQueryMap instead of a JSON body.
            RetrofitUtils.getService(context, ApiService.class).getAvatarList(HeaderFactory.create(context), GoatHttpApi.createQueryMap(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //发送验证码
    public static <T> void sendCaptchaToEmail(Context context, SendGuardCode body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).sendCaptchaToEmail(context, body, dispatcher, type);
        } else {
            // The SendGuardCode bean goes out as a JSON body through sendCaptchaToEmail on
            // ApiService.
            RetrofitUtils.getService(context, ApiService.class).sendCaptchaToEmail(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //获取账号绑定状态
    public static <T> void getBindingStatus(Context context, GetBindingStatus body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).getBindingStatus(context, body, dispatcher, type);
        } else {
            // Binding status is also fetched through a query map built from the bean's serialized
            // fields.
            RetrofitUtils.getService(context, ApiService.class).getBindingStatus(HeaderFactory.create(context), GoatHttpApi.createQueryMap(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //获取广告位置
    public static <T> void getAdPosition(Context context, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).getAdPosition(context, new GoatReqBody(), dispatcher, type);
        } else {
            // Takes no request fields: headers only on Retrofit, an empty GoatReqBody on Volley.
            RetrofitUtils.getService(context, ApiService.class).getAdPosition(HeaderFactory.create(context)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //上报广告行为
    public static <T> void reportAdBehaviour(Context context, ReportAdBehaviour body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).reportAdBehaviour(context, body, dispatcher, type);
        } else {
            // Ad behaviour reports travel as a JSON body on ApiService.
            RetrofitUtils.getService(context, ApiService.class).reportAdBehaviour(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //查询聊天中的未读消息
    public static <T> void getUnReadStatus(Context context, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            // Goes to CsService, the customer-service host registered in init, rather than
            // ApiService.
            VolleyUtils.getService(context, CsService.class).getUnReadStatus(context, new GoatReqBody(), dispatcher, type);
        } else {
            RetrofitUtils.getService(context, CsService.class).getUnReadStatus(HeaderFactory.create(context)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //查询公告
    public static <T> void getAnnouncement(Context context, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            // Goes to GameService with no fields; this single-announcement call sends headers only
            // on Retrofit.
            VolleyUtils.getService(context, GameService.class).getAnnouncement(context, new GoatReqBody(), dispatcher, type);
        } else {
            RetrofitUtils.getService(context, GameService.class).getAnnouncement(HeaderFactory.create(context)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //拉取公告列表
    public static <T> void getAnnouncementList(Context context, GetAnnouncementList body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, GameService.class).getAnnouncementList(context, body, dispatcher, type);
        } else {
            // The list request on GameService sends its bean as query parameters, unlike the
            // header-only getAnnouncement above.
            RetrofitUtils.getService(context, GameService.class).getAnnouncementList(HeaderFactory.create(context), GoatHttpApi.createQueryMap(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //拉取公告详情
    public static <T> void getAnnouncementDetail(Context context, GetAnnouncementDetail body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, GameService.class).getAnnouncementDetail(context, body, dispatcher, type);
        } else {
            // The detail request on GameService also turns its bean into query parameters.
            RetrofitUtils.getService(context, GameService.class).getAnnouncementDetail(HeaderFactory.create(context), GoatHttpApi.createQueryMap(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //上报推送打开事件
    public static <T> void reportOpenNotification(Context context, ReportOpenNotification body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, MessageService.class).reportOpenNotification(context, body, dispatcher, type);
        } else {
            // Goes to MessageService, whose host is "msgservice" in release and "msgsandbox"
            // otherwise.
            RetrofitUtils.getService(context, MessageService.class).reportOpenNotification(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //上传adjustId
    public static <T> void uploadAdjustId(Context context, UploadAdjustId body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, SdkService.class).uploadAdjustId(context, body, dispatcher, type);
        } else {
            // Goes to SdkService, whose release host is the "sdk" value set in init.
            RetrofitUtils.getService(context, SdkService.class).uploadAdjustId(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //上传firebaseToken
    public static <T> void uploadFirebaseToken(Context context, UploadFirebaseToken body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, SdkService.class).uploadFirebaseToken(context, body, dispatcher, type);
        } else {
            // Also on SdkService, sending the token bean as a JSON body.
            RetrofitUtils.getService(context, SdkService.class).uploadFirebaseToken(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //修改密码
    public static <T> void changePassword(Context context, ChangePassword body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).changePassword(context, body, dispatcher, type);
        } else {
            // Password change goes as a JSON body to ApiService.
            RetrofitUtils.getService(context, ApiService.class).changePassword(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //忘记密码
    public static <T> void forgotPassword(Context context, ForgotPassword body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).forgotPassword(context, body, dispatcher, type);
        } else {
            // Forgotten-password requests follow the same JSON-body route on ApiService.
            RetrofitUtils.getService(context, ApiService.class).forgotPassword(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //绑定用户名密码账号
    public static <T> void bindWithUsernameAndPwd(Context context, BindWithAccount body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).bindWithUsernameAndPwd(context, body, dispatcher, type);
        } else {
            // Binding a username and password account sends the BindWithAccount bean as JSON.
            RetrofitUtils.getService(context, ApiService.class).bindWithUsernameAndPwd(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //使用用户名密码登录
    public static <T> void loginByUsernameAndPwd(Context context, SignInWithAccount body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).loginByUsernameAndPwd(context, body, dispatcher, type);
        } else {
            // Account login sends the SignInWithAccount bean as JSON to ApiService.
            RetrofitUtils.getService(context, ApiService.class).loginByUsernameAndPwd(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //获取开关
    public static <T> void getSdkSwitch(Context context, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).getSdkSwitch(context, new GoatReqBody(), dispatcher, type);
        } else {
            // Switch lookup takes no fields: headers only on Retrofit, an empty bean on Volley.
            RetrofitUtils.getService(context, ApiService.class).getSdkSwitch(HeaderFactory.create(context)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //获取IM登录签名
    public static <T> void generateImUserSig(Context context, GenerateImUserSig body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).generateImUserSig(context, body, dispatcher, type);
        } else {
            // The IM signature request is sent as a query map rather than a JSON body.
            RetrofitUtils.getService(context, ApiService.class).generateImUserSig(HeaderFactory.create(context), GoatHttpApi.createQueryMap(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //合作方登录
    public static <T> void loginByPartner(Context context, LoginByPartner body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).loginByPartner(context, body, dispatcher, type);
        } else {
            // Partner login posts the LoginByPartner bean as JSON.
            RetrofitUtils.getService(context, ApiService.class).loginByPartner(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //获取云端配置
    public static <T> void getSdkConfig(Context context, GetSdkConfig body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).getSdkConfig(context, body, dispatcher, type);
        } else {
            // Cloud config is fetched with the bean's fields as query parameters.
            RetrofitUtils.getService(context, ApiService.class).getSdkConfig(HeaderFactory.create(context), GoatHttpApi.createQueryMap(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //使用token登录
    public static <T> void signInWithAccessToken(Context context, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).signInWithAccessToken(context, new GoatReqBody(), dispatcher, type);
        } else {
            // This overload uses the default headers built from the context alone and sends no
            // body on the Retrofit path.
            RetrofitUtils.getService(context, ApiService.class).signInWithAccessToken(HeaderFactory.create(context)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //使用指定token登录
    public static <T> void signInWithAccessToken(Context context, SignInWithAccessToken body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).signInWithAccessToken(context, body, dispatcher, type);
        } else {
            // This overload passes the caller's token and an empty string to HeaderFactory.create
            // in place of the default header set, and sends no body on Retrofit; the Volley
            // service instead receives the whole SignInWithAccessToken bean.
            RetrofitUtils.getService(context, ApiService.class).signInWithAccessToken(HeaderFactory.create(context, body.getToken(), "")).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //游客登录
    public static <T> void signInWithVisitorId(Context context, GoatReqBody body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).signInWithVisitorId(context, body, dispatcher, type);
        } else {
            // Accepts the base GoatReqBody type, so any request bean can be passed, and sends it
            // as JSON.
            RetrofitUtils.getService(context, ApiService.class).signInWithVisitorId(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //logout
    public static <T> void logout(Context context, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).logout(context, new GoatReqBody(), dispatcher, type);
        } else {
            // Logout carries no fields: headers only on Retrofit, an empty bean on Volley.
            RetrofitUtils.getService(context, ApiService.class).logout(HeaderFactory.create(context)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //setCloudCustomData
    public static <T> void setCloudCustomData(Context context, SetCloudCustomData body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).setCloudCustomData(context, body, dispatcher, type);
        } else {
            // Cloud custom data goes as a JSON body to ApiService.
            RetrofitUtils.getService(context, ApiService.class).setCloudCustomData(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //上传角色信息
    public static <T> void uploadRoleInfo(Context context, UploadRoleInfo body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).uploadRoleInfo(context, body, dispatcher, type);
        } else {
            // Role info is posted as JSON to ApiService.
            RetrofitUtils.getService(context, ApiService.class).uploadRoleInfo(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //上传log
    public static <T> void uploadLogs(Context context, UploadLogs body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, LogService.class).uploadLogs(context, body, dispatcher, type);
        } else {
            // Goes to LogService, whose host is "sdklog" in release and "test-sdklog" otherwise.
            RetrofitUtils.getService(context, LogService.class).uploadLogs(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //login with bind third
    public static <T> void signInWithBindThird(Context context, LoginWithBindThird body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).signInWithBindThird(context, body, dispatcher, type);
        } else {
            // Third-party login with binding goes as JSON to ApiService.
            RetrofitUtils.getService(context, ApiService.class).signInWithBindThird(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //only bind third
    public static <T> void onlyBindThird(Context context, OnlyBindThird body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).onlyBindThird(context, body, dispatcher, type);
        } else {
            // Bind-only third-party requests use the same JSON route.
            RetrofitUtils.getService(context, ApiService.class).onlyBindThird(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //only login by third
    public static <T> void signInWithThird(Context context, SignInWithThird body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).onlyLoginByThird(context, body, dispatcher, type);
        } else {
            // The service method here is named onlyLoginByThird even though the public method is
            // signInWithThird, so a search for the endpoint has to use the service-side name.
            RetrofitUtils.getService(context, ApiService.class).onlyLoginByThird(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //创建订单
    public static <T> void createOrder(Context context, CreateOrder body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).createOrder(context, body, dispatcher, type);
        } else {
            // Order creation posts the CreateOrder bean as JSON.
            RetrofitUtils.getService(context, ApiService.class).createOrder(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //wam登录
    public static <T> void loginForWam(Context context, LoginForWam body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).loginByWam(context, body, dispatcher, type);
        } else {
            // The service method is loginByWam while the public method is loginForWam.
            RetrofitUtils.getService(context, ApiService.class).loginByWam(HeaderFactory.create(context), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }

    //上传心跳log
    public static <T> void uploadHeartbeatLogs(Context context, UploadLogs body, GoatIDispatcher<T> dispatcher, TypeToken<Resp<T>> type) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, LogHbService.class).uploadHbLogs(context, body, dispatcher, type);
        } else {
            // Goes to LogHbService on the fixed "sdkhb" host and is the only call that passes the
            // "/sdkhblog/v1/" path string to HeaderFactory.create; it reuses the UploadLogs bean
            // type of uploadLogs.
            RetrofitUtils.getService(context, LogHbService.class).uploadHbLogs(HeaderFactory.create(context, "/sdkhblog/v1/"), GoatHttpApi.createBody(body)).enqueue(new ResponseCallback<T>(context, dispatcher, type));
        }
    }
}

package com.velsavik.sdk.http.volley;

public interface VolleyPath {

    /********* common APIs ***********/
    String loginByUsernameAndPwd = "/api/v1/login";//登录接口
    String loginByPartner = "/api/v1/partnerLogin";//第三方登录接口
    String signInWithAccessToken = "/api/v1/tokenRefresh";//以Access Token进行登录
    String signInWithVisitorId = "/api/v1/visitorLogin";//以游客身份登录
    String signInWithBindThird = "/api/v1/third/login";//以第三方身份绑定
    String sendCaptchaToEmail = "/api/v1/sendEmail";//发送验证码到邮箱
    String forgotPassword = "/api/v1/resetPassword";//重设密码
    String getPlayingGameList = "/api/v1/userAccount/gameList";//获取游戏列表
    String verifyReceiptData = "/api/v1/verify";//验证购买凭据
    String verifyReceiptDataWithOrderId = "/api/v1/verify";//获取平台订单号的信息
    String verifyGooglePlayPreRegister = "/api/v1/preVerify";//验证谷歌预下单的接口(Google)
    String uploadLogs = "/sdklog/v1/";//上传本地日志
    String loginByWam= "/api/v1/wamLogin";



    /****** account APIs *********/
    String getUserInfo = "/api/v1/userAccount";//获取用户信息
    String bindWithUsernameAndPwd = "/api/v1/binding";//在用户登录时使用邮箱进行绑定
    String onlyBindThird = "/api/v1/binding";//在用户登录时使用第三方账号进行绑定
    String getBindingStatus = "/api/v1/checkBind";//获取用户的绑定状态
    String updateUserInfo = "/api/v1/userAccount";//用户在更改账户时进行更改
    String changePassword = "/api/v1/changePassword";//修改密码接口
    String logout = "/api/v1/logOut";//用户登出接口
    String uploadAdjustId = "/api/v1/adjust/upload";//上传Adjust ID
    String onlyLoginByThird = "/api/v1/socialiteLogin";//游客账号单独使用第三方登录，绑登请使用onlyBindThird接口进行绑定
    String uploadFirebaseToken = "/api/v1/firebase/upload";//upload FCM token to sdk server

    /****** iap APIs *********/
    String createOrder = "/api/v1/order";//创建订单

    /******Third Party Push APIs *********/
    String reportOpenNotification = "/tpApi/openMessages";

    /******IM APIs ******/
    String generateImUserSig = "/im/api/v1/genUserSig";

    /******* AD APIs ********/
    String getAdPosition = "/api/v1/ad/positions";
    String reportAdBehaviour = "/api/v1/ad/report";


    /******* Announcement APIs *********/
    String getAnnouncementList = "/fe/notification/getList";//公告一览
    String getAnnouncementDetail = "/fe/notification/getDetail";//公告明细

    /******* Announcement APIs *********/
    String getAnnouncement = "/api/loadPost/client";

    /******* customize Info *********/
    String setCloudCustomData = "/api/v1/userInfo";
    String uploadRoleInfo = "/api/v1/userRole";

    //侧边栏，未读提醒
    String getUnReadStatus = "api/customerComment/getUnread";
    String getAvatarList = "/api/v1/userAccount/avatars";

    /*************SDK 配置接口**************/

    String getSdkSwitch = "/api/v1/sdkSwitch";
    String getSdkConfig = "/api/v1/config";//获取SDK配置项

}

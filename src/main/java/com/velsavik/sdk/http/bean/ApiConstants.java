/*
 * Relative endpoint paths used by the SDK's HTTP layer, grouped by feature under comment headings.
 * Most sit under /api/v1, with IM, announcement and logging endpoints using their own prefixes.
 * Several constants share one path, so the path alone does not tell those operations apart.
 */
package com.velsavik.sdk.http.bean;

public class ApiConstants {

    public static final String GET_SDK_CONFIG = "/api/v1/config";

    //user account
    public static final String GET_USER_INFO = "/api/v1/userAccount";
    /**
     * Same path as GET_USER_INFO; only the request made with it differs.
     */
    public static final String POST_UPDATE_USER_INFO = "/api/v1/userAccount";
    public static final String GET_PLAYING_GAME_LIST = "/api/v1/userAccount/gameList";
    public static final String GET_AVATAR_LIST = "/api/v1/userAccount/avatars";

    //login
    public static final String POST_SEND_CAPTCHA_TO_EMAIL = "/api/v1/sendEmail";
    public static final String POST_SIGN_IN_WITH_VISITOR_ID = "/api/v1/visitorLogin";
    public static final String POST_LOGIN_BY_WAM = "/api/v1/wamLogin";
    public static final String POST_SIGN_IN_WITH_BIND_THIRD = "/api/v1/third/login";
    public static final String POST_LOGIN_BY_USERNAME_AND_PWD = "/api/v1/login";
    public static final String POST_ONLY_LOGIN_BY_THIRD = "/api/v1/socialiteLogin";
    public static final String POST_FORGOT_PASSWORD = "/api/v1/resetPassword";
    public static final String POST_CHANGE_PASSWORD = "/api/v1/changePassword";
    public static final String POST_BIND_WITH_USERNAME_AND_PWD = "/api/v1/binding";
    /**
     * Same path as POST_BIND_WITH_USERNAME_AND_PWD.
     */
    public static final String POST_ONLY_BIND_THIRD = "/api/v1/binding";
    public static final String GET_BINDING_STATUS = "/api/v1/checkBind";
    public static final String POST_LOGOUT = "/api/v1/logOut";
    public static final String POST_SIGN_IN_WITH_ACCESS_TOKEN = "/api/v1/tokenRefresh";
    public static final String POST_LOGIN_BY_PARTNER = "/api/v1/partnerLogin";

    //IM
    public static final String GET_GENERATE_IM_USER_SIG = "/im/api/v1/genUserSig";

    //Ad
    public static final String GET_AD_POSITION = "/api/v1/ad/positions";
    public static final String POST_REPORT_AD_BEHAVIOUR = "/api/v1/ad/report";

    //order
    public static final String POST_CREATE_ORDER = "/api/v1/order";
    public static final String POST_VERIFY_RECEIPT_DATA = "/api/v1/verify";
    /**
     * Same path as POST_VERIFY_RECEIPT_DATA.
     */
    public static final String POST_VERIFY_RECEIPT_DATA_WITH_ORDER_ID = "/api/v1/verify";
    public static final String POST_VERIFY_GOOGLE_PLAY_PREREGISTER = "/api/v1/preVerify";

    //Announcement
    public static final String GET_ANNOUNCEMENT_LIST = "/fe/notification/getList";
    /**
     * Uses the /api prefix without v1, unlike the neighbouring /fe notification paths.
     */
    public static final String GET_ANNOUNCEMENT = "/api/loadPost/client";
    public static final String GET_ANNOUNCEMENT_DETAIL = "/fe/notification/getDetail";
    /**
     * Sits under its own /tpApi prefix rather than /api/v1.
     */
    public static final String POST_REPORT_OPEN_NOTIFICATION = "/tpApi/openMessages";
    public static final String GET_UNREAD_STATUS = "api/customerComment/getUnread";

    //Role
    public static final String POST_SET_CLOUD_CUSTOM_DATA = "/api/v1/userInfo";
    public static final String POST_UPLOAD_ROLE_INFO = "/api/v1/userRole";

    public static final String GET_SDK_SWITCH="/api/v1/sdkSwitch";

    //adjust
    public static final String POST_UPLOAD_ADJUST_ID = "/api/v1/adjust/upload";

    /**
     * Uses its own /sdkhblog prefix and ends with a slash, unlike the /api/v1 paths.
     */
    public static final String POST_LOG_HEARTBEAT = "/sdkhblog/v1/";

    /**
     * Uses the /sdklog prefix and also ends with a slash.
     */
    public static final String POST_UPLOAD_LOGS = "/sdklog/v1/";

    public static final String POST_UPLOAD_FIREBASE_TOKEN = "/api/v1/firebase/upload";

}

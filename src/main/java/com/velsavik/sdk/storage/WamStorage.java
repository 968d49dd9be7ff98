/*
 * Static accessors over key-value file caches for login, account, Facebook, Google, language and
 * ad-partner data. Most methods read or write one key in the default file cache obtained from
 * Cache. Topic names use the separate caches "local_chach" and "Efun_Firebase_DB". Values are
 * stored exactly as passed in. Only the login name and password pass through EfunCipher, and only
 * when they are read back.
 */
package com.velsavik.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.cipher.EfunCipher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WamStorage {

    /**
     * Source-only annotation grouping the stored login-type values; getLastLoginType falls back to
     * MAC.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
        String MAC = "mac";
        String FACEBOOK = "fb";
        String GOOGLE = "google";
        String USERNAME = "efun";
    }

    /**
     * Cache key names; changing any of these strings makes values already stored under the old key
     * unreadable.
     */
    private static class Val {

        public static final String EFUN_LOGIN_INFO = "efun_login_info";
        public static final String EFUN_USER_ID = "efun_user_id";
        public static final String EFUN_FB_LOGIN_ID = "EFUN_FB_LOGIN_ID";

        public static final String LOGIN_STATUS = "login_status";
        public static final String LOGIN_TYPE_KEY = "login_type_key";
        public static final String LOGIN_COUNT = "login_count";
        public static final String MAC_LOGIN_COUNT = "mac_login_count";


        public static final String THIRD_ID = "third_id";
        public static final String FACEBOOK_ID = "fb_id";
        public static final String FACEBOOK_BUSSINESS_IDS = "facebook_bussiness_ids";
        public static final String GOOGLE_ID = "google_id";
        public static final String EMAIL_LOGIN = "email";
        public static final String GOOGLE_NICKNAME = "google_nickname";
        public static final String FACEBOOK_NICKNAME = "fb_nickname";


        public static final String LAST_USER_NAME = "last_user_name";
        public static final String LAST_EMAIL_NAME = "last_email_name";
        public static final String LOGIN_USERNAME = "login_username";
        public static final String LOGIN_PASSWORD = "login_password";
        public static final String PHONE_REGISTER_CURRENT_TIME = "phone_register_current_time";
        public static final String PHONE_REGISTER_LEFT_TIME = "phone_register_left_time";


        public static final String BIND_USER_NAME = "bind_user_name";
        public static final String BIND_USER_EMAIL = "bind_user_email";

        public static final String BIND_METHOD = "bind_method";


        public static final String MAC_BIND_USERNAME = "mac_bind_username";


        public static final String HAS_BIND_MAC = "has_bind_mac";

        public static final String EFUN_LOGIN_USER_ID = "EFUN_LOGIN_USER_ID";
        public static final String EFUN_LOGIN_USERNAME = "EFUN_LOGIN_USERNAME";
        public static final String EFUN_LOGIN_PASSWORD = "EFUN_LOGIN_PASSWORD";
        public static final String EFUN_LOGIN_TIMESTAMP = "EFUN_LOGIN_TIMESTAMP";
        public static final String EFUN_LOGIN_SIGN = "EFUN_LOGIN_SIGN";
        public static final String EFUN_LOGIN_SERVER_RETURN_DATA = "EFUN_LOGIN_SERVER_RETURN_DATA";

        public static final String EFUN_GOOGLE_ADVERTISING_ID = "EFUN_GOOGLE_ADVERTISING_ID";
        public static final String EFUN_GAME_REGION = "EFUN_GAME_REGION";
        public static final String EFUN_SDK_LANGUAGE = "EFUN_SDK_LANGUAGE";

        public static final String ADS_PARTNER_NAME = "ADS_PARTNER_NAME";
        public static final String ADS_ADVERTISERS_NAME = "ADS_ADVERTISERS_NAME";
        public static final String ADS_EFUN_REFERRER = "ADS_EFUN_REFERRER";
        public static final String ADS_EFUN_REGION = "ADS_EFUN_REGION";

        public static final String EFUN_APP_BUSINESS_IDS = "EFUN_APP_BUSINESS_IDS";
        public static final String EFUN_APP_PLATFORM_DYNAMIC_VERSION_CONTENT = "EFUN_APP_PLATFORM_DYNAMIC_VERSION_CONTENT";
        public static final String EFUN_GAME_DYNAMIC_VERSION_CONTENT = "EFUN_GAME_DYNAMIC_VERSION_CONTENT";

        public static final String FB_TOKEN_FOR_BUSINESS = "FB_TOKEN_FOR_BUSINESS";
    }

    /**
     * Kept in its own "local_chach" cache under "local_key", apart from the default cache, and
     * empty when never set.
     */
    public static String getLocalTopicName(Context context) {
        return Cache.getInstance().getFileCache(context, "local_chach").readString("local_key", "");
    }

    public static void setLocalTopicName(Context context,String topicName) {
        Cache.getInstance().getFileCache(context, "local_chach").writeString("local_key", topicName);
    }

    /**
     * A name stored under "version3_hasInit" in the "Efun_Firebase_DB" cache wins. Otherwise a
     * name is derived from getLanguage each time, and it is never saved.
     */
    public static String getFirebaseTopicName(Context context){
        String localTopicName = Cache.getInstance().getFileCache(context, "Efun_Firebase_DB").readString("version3_hasInit");
        if(TextUtils.isEmpty(localTopicName)) {
            String language = getLanguage(context);
            // Example: "en_US" becomes "en-US", giving "efun_stgl_en-US"; "zh_CH" or "zh-CH" both
            // map to "zh-CN".
            if (!"zh_CH".equals(language) && !"zh-CH".equals(language)) {
                language = language.replace("_", "-");
            } else {
                language = "zh-CN";
            }
            localTopicName = String.format("efun_stgl_%s", language);
        }
        return localTopicName;
    }

    /**
     * Reads EFUN_SDK_LANGUAGE, a different key from the one LanguageStorage writes. When it is
     * empty, LanguageStorage falls through to the device language.
     */
    public static String getLanguage(Context context){
        return Cache.getInstance().getFileCache(context).readString(Val.EFUN_SDK_LANGUAGE,"");
    }

    /**
     * Falls back to "mac" when no login type has been stored.
     */
    public static String getLastLoginType(Context context){
        return Cache.getInstance().getFileCache(context).readString(Val.LOGIN_TYPE_KEY,LoginType.MAC);
    }

    /**
     * Google account id under GOOGLE_ID, read and written as given, with no cipher applied.
     */
    public static String getGoogleUserId(Context context){
        return Cache.getInstance().getFileCache(context).readString(Val.GOOGLE_ID,"");
    }

    /**
     * Each write replaces any earlier id stored under the same key.
     */
    public static void setGoogleUserId(Context context, String userId){
        Cache.getInstance().getFileCache(context).writeString(Val.GOOGLE_ID,userId);
    }

    public static String getFacebookUserId(Context context){
        return Cache.getInstance().getFileCache(context).readString(Val.FACEBOOK_ID,"");
    }

    public static void setFacebookUserId(Context context, String userId){
        Cache.getInstance().getFileCache(context).writeString(Val.FACEBOOK_ID,userId);
    }

    /**
     * Uses the EFUN_APP_BUSINESS_IDS key, the same key setFacebookBusinessId writes.
     */
    public static String getFacebookBusinessId(Context context){
        return Cache.getInstance().getFileCache(context).readString(Val.EFUN_APP_BUSINESS_IDS,"");
    }

    public static void setFacebookBusinessId(Context context, String id){
        Cache.getInstance().getFileCache(context).writeString(Val.EFUN_APP_BUSINESS_IDS,id);
    }

    /**
     * Shares the FB_TOKEN_FOR_BUSINESS key with its setter; the read defaults to empty when
     * nothing is set.
     */
    public static String getFacebookBusinessToken(Context context){
        return Cache.getInstance().getFileCache(context).readString(Val.FB_TOKEN_FOR_BUSINESS,"");
    }

    public static void setFacebookBusinessToken(Context context, String token){
        Cache.getInstance().getFileCache(context).writeString(Val.FB_TOKEN_FOR_BUSINESS,token);
    }

    /**
     * Stored as given, while getLoginName decrypts on read, so the value passed here has to be in
     * the form EfunCipher.decryptEfunData expects.
     */
    public static void setLoginName(Context context, String username){
        Cache.getInstance().getFileCache(context).writeString(Val.LOGIN_USERNAME,username);
    }

    /**
     * An empty or missing value returns "" without ever calling the cipher.
     */
    public static String getLoginName(Context context){
        String username = Cache.getInstance().getFileCache(context).readString(Val.LOGIN_USERNAME,"");
        if(TextUtils.isEmpty(username)){
            return "";
        }
        return EfunCipher.decryptEfunData(username);
    }

    /**
     * Same contract as setLoginName: getLoginPassword decrypts, so pass the encrypted form.
     */
    public static void setLoginPassword(Context context,String password){
        Cache.getInstance().getFileCache(context).writeString(Val.LOGIN_PASSWORD,password);
    }

    /**
     * Returns "" for an absent value, otherwise the decrypted password.
     */
    public static String getLoginPassword(Context context){
        String password = Cache.getInstance().getFileCache(context).readString(Val.LOGIN_PASSWORD,"");
        if(TextUtils.isEmpty(password)){
            return "";
        }
        return EfunCipher.decryptEfunData(password);
    }

    /**
     * The last user name and last email name are plain strings with empty defaults, unlike the
     * ciphered login name.
     */
    public static String getLastUserName(Context context){
        return Cache.getInstance().getFileCache(context).readString(Val.LAST_USER_NAME,"");
    }

    public static void setLastUserName(Context context,String userName){
        Cache.getInstance().getFileCache(context).writeString(Val.LAST_USER_NAME,userName);
    }

    public static String getLastEmailName(Context context){
        return  Cache.getInstance().getFileCache(context).readString(Val.LAST_EMAIL_NAME,"");
    }

    public static void setLastEmailName(Context context,String emailName){
        Cache.getInstance().getFileCache(context).writeString(Val.LAST_EMAIL_NAME,emailName);
    }

    /**
     * Defaults to "efun" when no partner name is stored, whereas getAdvertiser defaults to empty.
     */
    public static String getPartner(Context context) {
        return Cache.getInstance().getFileCache(context).readString(Val.ADS_PARTNER_NAME,"efun");
    }

    public static String getAdvertiser(Context context) {
        return Cache.getInstance().getFileCache(context).readString(Val.ADS_ADVERTISERS_NAME,"");
    }

}

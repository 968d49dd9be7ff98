/*
 * Bridges the game's own user, role and payment objects to the Efun SDK entry points. Each static
 * method reads the current user and role from AuthManager or from its arguments, converts their
 * fields to strings, packs them into an Efun entity and hands it to EfunSDK or a related proxy.
 * Results come back through Efun listeners, which are turned into GoatIDispatcher callbacks
 * through GoatIDispatcherManager. Sign-in, either through signIn or inside the member centre,
 * persists the GoatUser, and later calls such as consumeOwnedPurchase, purchase, logEvent and
 * trackRole read its Efun id back from AuthManager, so they rely on an earlier successful sign-in
 * and, for role data, on a current role being stored.
 */
package com.velsavik.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.efun.ads.adjust.EfunAdjustProxy;
import com.efun.core.callback.EfunPayCallBack;
import com.efun.google.EfunGoogleProxy;
import com.efun.interfaces.feature.push.EfunPush;
import com.efun.os.global.cs.entrance.EfunGlobalCsManager;
import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.platform.login.comm.callback.EfunLogoutListener;
import com.efun.platform.login.comm.callback.OnEfunLoginListener;
import com.efun.platform.login.comm.utils.EfunLoginHelper;
import com.efun.sdk.callback.EfunFaqCallback;
import com.efun.sdk.callback.EfunMemberCenterCallback;
import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.constant.EfunLanguageEnum;
import com.efun.sdk.entrance.constant.EfunPayType;
import com.efun.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.efun.sdk.entrance.entity.EfunFaqEntity;
import com.efun.sdk.entrance.entity.EfunLoginEntity;
import com.efun.sdk.entrance.entity.EfunLogoutEntity;
import com.efun.sdk.entrance.entity.EfunMemberCenterEntity;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.efun.sdk.entrance.entity.EfunPushEntity;
import com.efun.sdk.entrance.entity.EfunRoleEntity;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.base.event.SDKTrackManager;
import com.velsavik.sdk.bean.EfunUser;
import com.velsavik.sdk.bean.GoatEventParams;
import com.velsavik.sdk.bean.GoatEventWithPriceParams;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.storage.LanguageStorage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

class EfunSdk {
    /**
     * Maps a locale tag to an EfunLanguageEnum and applies it. Matching is exact and
     * case-sensitive, so "en_us" or any unlisted tag such as "it_IT" falls through to en_US. A
     * null pLanguage makes the string switch throw a NullPointerException.
     */
    public static void setLanguage(Activity pActivity, String pLanguage){
        EfunLanguageEnum currentLocale;
        switch (pLanguage){
            case "de_DE":
                currentLocale = EfunLanguageEnum.de_DE;
                break;
            case "ar_AE":
                currentLocale = EfunLanguageEnum.ar_AE;
                break;
            case "vi_VN":
                currentLocale = EfunLanguageEnum.vi_VN;
                break;
            case "th_TH":
                currentLocale = EfunLanguageEnum.th_TH;
                break;
            case "en_ID":
                currentLocale = EfunLanguageEnum.en_ID;
                break;
            // The zh_TW tag selects the zh_HK constant, because the switch has no separate case
            // for it.
            case "zh_TW":
                currentLocale = EfunLanguageEnum.zh_HK;
                break;
            case "tr_TR":
                currentLocale = EfunLanguageEnum.tr_TR;
                break;
            case "ja_JP":
                currentLocale = EfunLanguageEnum.ja_JP;
                break;
            case "ko_KR":
                currentLocale = EfunLanguageEnum.ko_KR;
                break;
            case "ru_RU":
                currentLocale = EfunLanguageEnum.ru_RU;
                break;
            // Both zh_CN and zh_CH select the same zh_CH constant.
            case "zh_CN":
            case "zh_CH":
                currentLocale = EfunLanguageEnum.zh_CH;
                break;
            case "es_ES":
                currentLocale = EfunLanguageEnum.es_ES;
                break;
            case "pt_PT":
                currentLocale = EfunLanguageEnum.pt_PT;
                break;
            case "fr_FR":
                currentLocale = EfunLanguageEnum.fr_FR;
                break;
            case "en_US":
            default:
                currentLocale = EfunLanguageEnum.en_US;
                break;
        }

        EfunSDK.getInstance().efunSetLanguage(pActivity, currentLocale);
    }

    /**
     * Opens the Efun member centre for the signed-in user and current role. It expects AuthManager
     * to already hold a user with an EfunUser, and a current role, because their fields are read
     * directly with no checks. In the callback, code 1 means a sign-in made inside the centre and
     * code 2 a sign-out; any other code is ignored, and neither dispatcher is called.
     */
    public static void membershipManager(Activity activity, GoatIDispatcher<GoatUser> signInCallback, GoatIDispatcher<None> signOutCallback) {
        EfunUser user = AuthManager.currentLoginUser(activity).getEfunUser();
        GoatRole role = AuthManager.currentLoginRole();
        // Concatenating with "" turns the id and level values into the String form that the Efun
        // builder takes.
        String userId = user.userId + "";
        String serverId = role.getGoatServerId();
        String serverName = role.getGoatServerName();
        String roleId = role.getGoatRoleId();
        String roleName = role.getGoatRoleName();
        String roleLevel = role.getGoatRoleLevel() + "";
        String vipLevel = role.getGoatVipLevel() + "";
        // Decodes the bundled avatar drawable again on every call and passes it as the role photo.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.iv_global_login_mgr_person);

        EfunMemberCenterEntity entity = new EfunMemberCenterEntity.MemberCenterBuilder()
                .setUserId(userId) // 必填项
                .setRoleInfo(roleId, roleName, roleLevel, vipLevel)
                .setServerInfo(serverId, serverName)
                .setRolePhoto(bitmap)
                .setCenterCallback(new EfunMemberCenterCallback() {
                    @Override
                    public void onProcessFinished(int code, Object message) {
                        if (1 == code) {
                            //login
                            Gson gson = new Gson();
                            // The message arrives as an untyped Object, so it is serialised to
                            // JSON and parsed back. This maps its fields onto EfunUser by name.
                            String json = gson.toJson(message);
                            EfunUser efunUser = gson.fromJson(json, EfunUser.class);
                            Log.e("Ok", "EFUN LOGIN : " + efunUser.userId);

                            // Updates the GoatUser that is already stored instead of creating a
                            // new one, so fields not set here keep their earlier values. The user
                            // is persisted before the caller is notified.
                            GoatUser goatUser = AuthManager.currentLoginUser(activity);
                            goatUser.setUserId(efunUser.userId + "");
                            goatUser.setEfunUser(efunUser);
                            goatUser.setEfunId(efunUser.userId + "");
                            AuthManager.persistedGoatUser(activity, goatUser);
                            GoatIDispatcherManager.getInstance().onSuccess(signInCallback, "success", goatUser);
                        } else if (2 == code) {
                            //logout
                            GoatIDispatcherManager.getInstance().onSuccess(signOutCallback, "success", new None());
                        }
                    }
                })
                .build();
        EfunSDK.getInstance().efunMemberCenter(activity, entity);
    }

    /**
     * Consume orders that have been paid but not delivered.
     */
    public static void consumeOwnedPurchase(Activity activity) {
        // Builds the order check from the stored Efun id, which only signIn or the member-centre
        // callback set, together with the current role's server, id, name and level.
        GoatUser goatUser = AuthManager.currentLoginUser(activity);
        GoatRole goatRole = AuthManager.currentLoginRole();
        // Only Google Play orders are checked, on the role's server.
        EfunCheckPayOrdersEntity entity = new EfunCheckPayOrdersEntity(EfunPayType.PAY_GOOGLE,
                goatUser.getEfunId(),
                goatRole.getGoatServerId(),
                goatRole.getGoatRoleId(),
                goatRole.getGoatRoleName(),
                goatRole.getGoatRoleLevel() + "");

        EfunSDK.getInstance().checkGooglePayOrderPurchase(activity, entity);
    }

    /**
     * Starts the Efun login. The listener receives a code string. On success it builds an EfunUser
     * and a fresh GoatUser, persists the user, notifies the caller and then registers the user for
     * push. On any other code it reports a failure.
     */
    public static void signIn(Activity activity, GoatIDispatcher<GoatUser> signInCallback) {
        EfunLoginEntity loginEntity = new EfunLoginEntity(new OnEfunLoginListener() {
            @Override
            public void onFinishLoginProcess(LoginParameters loginParameters) {
                String code = loginParameters.getCode();
                // Codes 1000 and 1006 both count as success. Only 1000 also fires the register
                // tracking event below.
                if ("1000".equals(code) || "1006".equals(code)) {
                    EfunUser efunUser = new EfunUser();
                    efunUser.sign = loginParameters.getSign();
                    efunUser.timestamp = loginParameters.getTimestamp();
                    efunUser.userId = loginParameters.getUserId();
                    efunUser.loginType = loginParameters.getLoginType();

                    GoatUser goatUser = new GoatUser();
                    goatUser.setUserId(efunUser.userId + "");
                    goatUser.setEfunUser(efunUser);
                    goatUser.setEfunId(loginParameters.getUserId() + "");
                    // Persisting comes before onSuccess, so code run from the callback already
                    // sees this user through AuthManager.currentLoginUser.
                    AuthManager.persistedGoatUser(activity, goatUser);

                    if ("1000".equals(code)) {
                        SDKTrackManager.getInstance().trackRegisterEvent(activity);
                    }

                    GoatIDispatcherManager.getInstance().onSuccess(signInCallback, loginParameters.getMessage(), goatUser);

                    // Push registration runs after the caller is notified. It uses the GoatUser
                    // id, which holds the Efun user id as a string.
                    push(activity, goatUser.getUserId());
                } else {
                    // A code that does not parse as an integer, including null, is reported as -1.
                    // For example, code "2001" is passed on as 2001, while "abc" becomes -1.
                    int _code;
                    try {
                        _code = Integer.parseInt(loginParameters.getCode());
                    } catch (Exception e) {
                        _code = -1;
                        e.printStackTrace();
                    }
                    GoatIDispatcherManager.getInstance().onFailure(signInCallback, _code, loginParameters.getMessage());
                }
            }
        });
        EfunSDK.getInstance().efunLogin(activity, loginEntity);
    }

    /**
     * Starts a Google Play payment through Efun for the given product. Server and role details
     * come from pGoatPay, not from the role stored in AuthManager. Only the Efun user id is taken
     * from the stored login.
     */
    public static void purchase(Activity activity, GoatPay pGoatPay, GoatIDispatcher<JsonObject> payCallback) {
        Log.i("Efun", "efunPay");

        GoatUser goatUser = AuthManager.currentLoginUser(activity);
        EfunUser efunUser = goatUser.getEfunUser();
        // With no stored EfunUser, the payment is refused with a toast, and payCallback is never
        // called.
        if (efunUser == null) {
            Toaster.show(activity, "Please login first");
            return;
        }
        String efunId = efunUser.userId + "";
        EfunPayEntity entity = new EfunPayEntity(EfunPayType.PAY_GOOGLE, //PayType
                efunId,
                pGoatPay.getServerId(),
                pGoatPay.getRoleId(),
                pGoatPay.getRoleName(),
                pGoatPay.getRoleLevel(),
                pGoatPay.getExt(),
                pGoatPay.getSkuId(),
                pGoatPay.getStone() + "",
                pGoatPay.getAmount() + "",
                new EfunPayCallBack() {

                    @Override
                    public void onPaySuccess(Bundle extra) {
                        // On success the amount goes back as a string under PayMoney; for example,
                        // amount 30 becomes "30". Revenue tracking runs before the caller is
                        // notified.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("PayMoney", pGoatPay.getAmount() + "");

                        SDKTrackManager.getInstance().trackRevenueEvent(activity, pGoatPay);
                        GoatIDispatcherManager.getInstance().onSuccess(payCallback, "Successfully", jsonObject);
                    }

                    @Override
                    public void onPayFailure(Bundle extra) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("PayMoney", pGoatPay.getAmount() + "");
                        jsonObject.addProperty("paySuccess", true);
                        // Failure is always reported with code -1 and the fixed message "Failure",
                        // whatever the extra Bundle holds.
                        GoatIDispatcherManager.getInstance().onFailure(payCallback, -1, "Failure");
                    }
                }
        );
        EfunSDK.getInstance().efunPay(activity, entity);

    }


    /**
     * Signs out of Efun. The dispatcher is notified only from afterLogout, with an empty None
     * payload and a fixed message.
     */
    public static void logout(Activity activity, GoatIDispatcher<None> signOutCallback) {
        EfunLogoutEntity logoutEntity = new EfunLogoutEntity(new EfunLogoutListener() {
            @Override
            public void afterLogout() {
                GoatIDispatcherManager.getInstance().onSuccess(signOutCallback, "Logout successfully", new None());
            }
        });
        EfunSDK.getInstance().efunLogout(activity, logoutEntity);
    }

    /**
     * Opens the Efun FAQ screen. onFinish has an empty body, so closing the FAQ sends nothing back
     * to any caller.
     */
    public static void startFaq(Activity activity) {
        EfunFaqEntity faqEntity = new EfunFaqEntity(new EfunFaqCallback() {
            @Override
            public void onFinish() {

            }
        });
        EfunSDK.getInstance().efunCustomerServiceFaq(activity, faqEntity);
    }

    /**
     * Opens the customer-service system. It passes login credentials and the current role's
     * details, all as strings in one map, so AuthManager must hold a current role.
     */
    public static void startCustomService(Activity activity) {
        GoatRole goatRole = AuthManager.currentLoginRole();
        HashMap<String, String> extra = new HashMap<>();
        // The empty defaults stay when neither source is available, so the map is still sent with
        // blank uid, sign and timestamp.
        String sign = "", timestamp = "", userId = "";
        // Credentials come first from Efun's own saved login response. Only when parsing it yields
        // null does the code fall back to the EfunUser stored by AuthManager.
        LoginParameters loginParameters = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(activity));
        if (loginParameters != null) {
            sign = loginParameters.getSign();
            timestamp = loginParameters.getTimestamp() + "";
            userId = loginParameters.getUserId() + "";
        } else {
            GoatUser goatUser = AuthManager.currentLoginUser(activity);
            EfunUser efunUser = goatUser.getEfunUser();
            if (efunUser != null) {
                sign = efunUser.sign;
                timestamp = efunUser.timestamp + "";
                userId = efunUser.userId + "";
            }
        }

        extra.put("uid", userId);
        extra.put("sign", sign);
        extra.put("timestamp", timestamp);

        // The game code is a constant, and the language comes from the stored game language
        // setting, not from setLanguage's argument.
        extra.put("gameCode", "stgl");
        extra.put("language", LanguageStorage.getGameLanguage(activity));
        extra.put("roleName", goatRole.getGoatRoleName());
        extra.put("roleId", goatRole.getGoatRoleId());
        extra.put("serverName", goatRole.getGoatServerName());
        extra.put("serverId", goatRole.getGoatServerId());
        extra.put("roleLevel", goatRole.getGoatRoleLevel() + "");
        EfunGlobalCsManager.startCustomerServiceSystem(activity, extra);
    }

    /**
     * Sends a named event to Efun tracking, tagged with the stored Efun id and the current role,
     * and then logs the same key through SDKTrackManager.
     */
    public static void logEvent(Context context, String eventKey) {
        Activity activity = null;
        // The Efun calls need an Activity. It is taken from context when that is one, otherwise
        // from the lifecycle tracker. The event is dropped with no report if neither gives one or
        // the lookup throws.
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = LifecycleCallback.CREATE.getCurrentActivity();
            }

            if (activity == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Role and server details come from AuthManager's current role, not from the caller, so
        // they reflect whatever role was stored last.
        GoatRole goatRole = AuthManager.currentLoginRole();
        GoatUser goatUser = AuthManager.currentLoginUser(activity);

        String efunId = goatUser.getEfunId();
        String serverId = goatRole.getGoatServerId();
        String roleId = goatRole.getGoatRoleId();
        String roleName = goatRole.getGoatRoleName();
        String roleLevel = goatRole.getGoatRoleLevel() + "";
        String serverName = goatRole.getGoatServerName();
        EfunTrackingEventEntity entity = new EfunTrackingEventEntity.TrackingEventBuilder(eventKey)//此处填写 事件名标识
                .setRoleInfo(roleId, roleName, roleLevel)
                .setServerInfo(serverId, serverName)
                .setTrackingChannel(126)
                .setUserId(efunId)
                .build();
        EfunSDK.getInstance().efunTrackEvent(activity, entity);
        SDKTrackManager.getInstance().trackOnlyLog(activity, eventKey);
    }

    /**
     * Works like the single-key overload, except that role and server details come from
     * goatEventParams instead of the stored role. Only the Efun id is still read from AuthManager.
     */
    public static void logEvent(Context context, String eventKey, GoatEventParams goatEventParams) {
        Activity activity = null;
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = LifecycleCallback.CREATE.getCurrentActivity();
            }

            if (activity == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        GoatUser currentLoginUser = AuthManager.currentLoginUser(activity);
        String efunId = currentLoginUser.getEfunId();
        String serverId = goatEventParams.serverId;
        String serverName = goatEventParams.serverName;
        String roleId = goatEventParams.roleId;
        String roleName = goatEventParams.roleName;
        String roleLevel = goatEventParams.roleLevel + "";

        // Priced events skip efunTrackEvent. They go to revenue tracking through EfunAdjustProxy
        // and to EfunFirebaseAnalytics, with the amount sent as both value and price.
        if (goatEventParams instanceof GoatEventWithPriceParams) {
            GoatEventWithPriceParams priceParams = (GoatEventWithPriceParams) goatEventParams;
            // An amount of zero or less, or a null or empty currency, is rejected with a toast,
            // and nothing is sent to either service. For example, 0.99 with "USD" passes, while 0
            // with "USD" or 0.99 with "" is refused.
            if (priceParams.amount <= 0 || TextUtils.isEmpty(priceParams.currency)) {
                Toaster.show(activity, "Price or Currency is not support");
            } else {
                EfunAdjustProxy.getInstance().adjustRevenueTracking(context, eventKey, priceParams.amount + "", priceParams.currency);
                Bundle param = new Bundle();
                param.putDouble("value", priceParams.amount);
                param.putDouble("price", priceParams.amount);
                param.putString("currency", priceParams.currency);
                EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, eventKey, param);
            }
        } else {
            EfunTrackingEventEntity entity = new EfunTrackingEventEntity.TrackingEventBuilder(eventKey)//此处填写 事件名标识
                    .setRoleInfo(roleId, roleName, roleLevel)
                    .setServerInfo(serverId, serverName)
                    .setTrackingChannel(126)
                    .setUserId(efunId)
                    .build();
            EfunSDK.getInstance().efunTrackEvent(activity, entity);
        }

        // SDKTrackManager logging runs on both branches, including when a priced event was refused
        // above.
        SDKTrackManager.getInstance().trackOnlyLog(activity, eventKey, goatEventParams);
    }

    /**
     * call this method when server and role information from user has updated.
     */
    public static void trackRole(Context context) {
        // Uses the same Activity resolution as logEvent. It falls back to the lifecycle tracker
        // and returns with no report if no Activity is found.
        Activity activity = null;
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = LifecycleCallback.CREATE.getCurrentActivity();
            }

            if (activity == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Role data is read from AuthManager when this runs, so the updated role must already be
        // stored there. Otherwise Efun receives the previous role.
        GoatRole goatRole = AuthManager.currentLoginRole();
        GoatUser goatUser = AuthManager.currentLoginUser(activity);

        String efunId = goatUser.getEfunId();
        String serverId = goatRole.getGoatServerId();
        String roleId = goatRole.getGoatRoleId();
        String roleName = goatRole.getGoatRoleName();
        String roleLevel = goatRole.getGoatRoleLevel() + "";
        String serverName = goatRole.getGoatServerName();
        EfunRoleEntity roleEntity = new EfunRoleEntity(efunId, serverId, serverName, roleId, roleName, roleLevel);
        EfunSDK.getInstance().efunRoleLogin(activity, roleEntity);
    }

    /**
     * Registers the user for push under a fixed store identifier. signIn calls this after a
     * successful login, but the member-centre sign-in path does not.
     */
    public static void push(Activity activity, String userId) {
        EfunPushEntity entity = new EfunPushEntity.BuildLogin()
                .setStore("e00001")
                .setUserId(userId).build();
        EfunPush push = new EfunPush();
        push.onLogin(activity, entity);
    }
}

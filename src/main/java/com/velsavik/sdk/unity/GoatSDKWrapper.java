/*
 * Forwards calls from the Unity side to the GoatSDK singleton for login, account binding, profile,
 * store, payment, product lookup, event tracking and Crashlytics, and reports outcomes back
 * through an SDKCallback. Most calls build a request object (GoatRole, GoatPay or GoatEventParams)
 * on the calling thread and wrap the SDKCallback in a dispatcher listener. They then post the SDK
 * call to the Unity activity's UI thread via SDKHelper, so results arrive asynchronously after the
 * method has returned. Log output goes to the sink set by InitLog. GetUsableSpace, GetCPUModel,
 * GetPss and GetLanguage run on the caller's thread and return their value directly.
 */
package com.velsavik.sdk.unity;

import android.os.Build;
import android.os.Debug;

import com.velsavik.app.utils.Json;
import com.velsavik.sdk.GoatSDK;
import com.velsavik.sdk.bean.GoatEventParams;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatSku;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.storage.ConfigStorage;
import com.velsavik.sdk.webview.WebViewDialogManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GoatSDKWrapper {
    /**
     * Shared log sink for every method here and for SDKHelper; it stays null until InitLog runs.
     */
    private static SDKCallback logCallback;

    /**
     * Runs on the caller's thread, so messages logged inside listeners or posted actions reach the
     * sink from whatever thread those run on.
     */
    public static void Log(int type, String msg)
    {
        if(logCallback != null)
            logCallback.OnLog(type,msg);
    }
    /**
     * Messages logged before this call are dropped, and a later call replaces the sink; the first
     * message is sent through the new sink at once.
     */
    public static void InitLog(final SDKCallback log)
    {
        logCallback = log;
        Log(LogType.Log, "Android InitApplication");
    }

    /**
     * Maps the three dispatcher outcomes onto OnLoginResult: success sends ErrCode.Success with
     * the user as JSON, failure sends the SDK's own code, and an exception sends ErrCode.Exception
     * with its text; data is "" except on success.
     */
    public static void QuickLogin(final SDKCallback callback) {
        Log(LogType.Log,"Android QuickLogin");
        GoatIDispatcherCallback<GoatUser> goatLoginCallback = new GoatIDispatcherCallback<GoatUser>()
        {
            public void onSuccess(String message, GoatUser data)
            {
                Log(LogType.Log, data.getAvatar());
                callback.OnLoginResult(ErrCode.Success, message, Json.ToJson(data));
            }

            public void onFailure(int errcode, String message)
            {
                callback.OnLoginResult(errcode, message, "");
            }

            public void onError(Exception e)
            {
                callback.OnLoginResult(ErrCode.Exception, e.toString(), "");
            }
        };

        // signIn runs later on the UI thread, so QuickLogin returns before any result; an
        // exception thrown directly by signIn is caught and logged by SDKHelper and never reaches
        // the callback.
        SDKHelper.RunFuncInUnityUIThread(() -> GoatSDK.getInstance().signIn(UnityPlayer.currentActivity, goatLoginCallback));
    }

    /**
     * Same result mapping as QuickLogin, but signs in through signInWithGoatID.
     */
    public static void LoginByGoat(final SDKCallback callback) {
        Log(LogType.Log,"Android LoginByGoat");
        GoatIDispatcherCallback<GoatUser> goatLoginCallback = new GoatIDispatcherCallback<GoatUser>() {
            public void onSuccess(String message, GoatUser data)
            {
                callback.OnLoginResult(ErrCode.Success, message, Json.ToJson(data));
            }

            public void onFailure(int errcode, String message)
            {
                callback.OnLoginResult(errcode, message, "");
            }

            public void onError(Exception e)
            {
                callback.OnLoginResult(ErrCode.Exception, e.toString(), "");
            }
        };

        SDKHelper.RunFuncInUnityUIThread(() -> GoatSDK.getInstance().signInWithGoatID(UnityPlayer.currentActivity, goatLoginCallback));
    }

    /**
     * Builds a role from the current character and opens the profile screen; one callback then
     * receives up to three kinds of later events, each through a listener that only handles
     * success.
     */
    public static void GoatUserCenter(String roleId, String roleName, int roleLevel, String serverId, String serverName, final SDKCallback callback) {
        Log(LogType.Log,"Android GoatUserCenter");
        GoatRole role = new GoatRole();
        role.setGoatRoleId(roleId);
        role.setGoatRoleName(roleName);
        role.setGoatRoleLevel(roleLevel);
        role.setGoatServerId(serverId);
        role.setGoatServerName(serverName);

        GoatIDispatcherSuccess<GoatUser> switchAccountListener = new GoatIDispatcherSuccess<GoatUser>() {
            public void onSuccess(String message, GoatUser data)
            {
                // An account switch is reported as a new login with an empty message, so the Unity
                // side can reuse its login handling.
                callback.OnLoginResult(ErrCode.Success, "", Json.ToJson(data));
            }
        };

        GoatIDispatcherSuccess<GoatUser> bindAccountListener = new GoatIDispatcherSuccess<GoatUser>() {
            public void onSuccess(String message, GoatUser data)
            {
                callback.OnBindSuccess("", Json.ToJson(data));
            }
        };

        // None carries no data, so only the fact of the logout is forwarded.
        GoatIDispatcherSuccess<None> logoutListener = new GoatIDispatcherSuccess<None>() {
            public void onSuccess(String message, None data)
            {
                callback.OnLogoutSuccess();
            }
        };

        SDKHelper.RunFuncInUnityUIThread(() -> GoatSDK.getInstance().startProfile(UnityPlayer.currentActivity, role, switchAccountListener, bindAccountListener, logoutListener));
    }

    /**
     * loginType is passed through unchanged, and only a successful bind is forwarded to the
     * callback.
     */
    public static void BindWithThird(String loginType, final SDKCallback callback) {
        Log(LogType.Log,"Android BindWithThird " + loginType);
        GoatIDispatcherSuccess<GoatUser> bindAccountListener = new GoatIDispatcherSuccess<GoatUser>() {
            public void onSuccess(String message, GoatUser data) {
                callback.OnBindSuccess(message, Json.ToJson(data));
            }
        };
        SDKHelper.RunFuncInUnityUIThread(() -> GoatSDK.getInstance().bindWithThird(UnityPlayer.currentActivity, loginType, bindAccountListener));
    }


    /**
     * Same result mapping as QuickLogin, signing in through signInWithThird with the given type.
     */
    public static void LoginByThird(String type, final SDKCallback callback) {
        Log(LogType.Log,"Android LoginByThird " + type);
        GoatIDispatcherCallback<GoatUser> goatLoginCallback = new GoatIDispatcherCallback<GoatUser>() {
            public void onSuccess(String message, GoatUser data)
            {
                callback.OnLoginResult(ErrCode.Success, message, Json.ToJson(data));
            }

            public void onFailure(int errcode, String message)
            {
                callback.OnLoginResult(errcode, message, "");
            }

            public void onError(Exception e)
            {
                callback.OnLoginResult(ErrCode.Exception, e.toString(), "");
            }
        };

        SDKHelper.RunFuncInUnityUIThread(() -> GoatSDK.getInstance().signInWithThird(UnityPlayer.currentActivity, type, goatLoginCallback));
    }

    public static String LaunchParam;

    /**
     * The URL is read from ConfigStorage inside the posted action, so OnGetURL fires
     * asynchronously on the UI thread.
     */
    public static void GetPrivacyAgreementUrl(final SDKCallback callback) {
        SDKHelper.RunFuncInUnityUIThread(() -> {
            String url = ConfigStorage.getCfg().getPrivacyAgreementUrl();
            Log(LogType.Log,"Android GetPrivacyAgreementUrl:" + url);
            callback.OnGetURL(url);


        });
    }

    /**
     * Same flow as GetPrivacyAgreementUrl, but the URL comes from getTeamOfServiceUrl.
     */
    public static void GetTeamOfServiceUrl(final SDKCallback callback) {
        SDKHelper.RunFuncInUnityUIThread(() -> {
            String url = ConfigStorage.getCfg().getTeamOfServiceUrl();
            Log(LogType.Log,"Android GetTeamOfServiceUrl:" + url);
            callback.OnGetURL(url);
        });
    }


    /**
     * OnOpenURL fires as soon as openUrl returns on the UI thread.
     */
    public static void OpenUrl(String url, final SDKCallback callback){
        SDKHelper.RunFuncInUnityUIThread(() -> {
            Log(LogType.Log, "Android OpenUrl:" + url);
            WebViewDialogManager.getInstance().openUrl(UnityPlayer.currentActivity, url);
            callback.OnOpenURL();
        });
    }

    /**
     * The announcement is handed to Unity as raw JSON text from JsonObject.toString().
     */
    public static void GetAnnouncement(final SDKCallback callback){
        Log(LogType.Log, "Android GetAnnouncement");
        GoatIDispatcherSuccess<JsonObject> getAnnouncementCallback = new GoatIDispatcherSuccess<JsonObject>() {
            public void onSuccess(String message, JsonObject data)
            {
                callback.OnAnnouncement(data.toString());
            }
        };
        SDKHelper.RunFuncInUnityUIThread(() -> GoatSDK.getInstance().getAnnouncement(UnityPlayer.currentActivity, getAnnouncementCallback));
    }

    /**
     * Returns the bytes this app may use on the volume holding path, per File.getUsableSpace. A
     * path that names no partition gives 0 rather than an error.
     */
    public static long GetUsableSpace(String path)
    {
        File file = new File(path);
        return file.getUsableSpace();
    }

    /**
     * The role fields are copied into public fields of GoatEventParams, and the event name is
     * passed to logEvent unchanged.
     */
    public static void LogEvent(String name, String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        Log(LogType.Log, "Android LogEvent " + name);
        GoatEventParams params = new GoatEventParams();
        params.roleId = roleId;
        params.roleName = roleName;
        params.roleLevel = roleLevel;
        params.serverId = serverId;
        params.serverName = serverName;
        SDKHelper.RunFuncInUnityUIThread(() -> GoatSDK.getInstance().logEvent(UnityPlayer.currentActivity, name, params));
    }

    /**
     * Marks the role as entering the game before trackRole. Null is passed as the listener, so no
     * outcome comes back.
     */
    public static void TrackRole(String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        Log(LogType.Log,"Android TrackRole");
        GoatRole role = new GoatRole();
        role.setGoatRoleId(roleId);
        role.setGoatRoleName(roleName);
        role.setGoatRoleLevel(roleLevel);
        role.setGoatServerId(serverId);
        role.setGoatServerName(serverName);
        role.setGoatEnterType(GoatRole.TYPE_ENTER_GAME);
        SDKHelper.RunFuncInUnityUIThread(() -> GoatSDK.getInstance().trackRole(UnityPlayer.currentActivity, role, null));
    }

    /**
     * Same role fields as TrackRole but with no enter type set.
     */
    public static void StartCustomService(String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        Log(LogType.Log,"Android StartCustomService");
        GoatRole role = new GoatRole();
        role.setGoatRoleId(roleId);
        role.setGoatRoleName(roleName);
        role.setGoatServerId(serverId);
        role.setGoatServerName(serverName);
        role.setGoatRoleLevel(roleLevel);
        SDKHelper.RunFuncInUnityUIThread(()-> GoatSDK.getInstance().startCustomService(UnityPlayer.currentActivity, role));
    }

    public static void StartStore() {

        Log(LogType.Log,"Android StartStore");
        // The store channel is fixed to "google", and no listener is passed.
        SDKHelper.RunFuncInUnityUIThread(()->GoatSDK.getInstance().startStore(UnityPlayer.currentActivity, "google", null));
    }

    /**
     * Returns "cpuinfoLine&BuildHardware". Example: the line "Hardware : X" with Build.HARDWARE
     * "y" gives "Hardware : X&y". If no line matches, the first part stays empty and the result is
     * "&y". Any exception is logged and yields "".
     */
    public static String GetCPUModel(){
        String result = "";
        try {
            String[] cpuInfo = {"",""};  //0-cpuinfo中的hardware行，1-Build.HARDWARE
            FileReader localFileReader = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String line = localBufferedReader.readLine();

            while (line != null) {
                // Matches "hardware" anywhere in the line, ignoring case, and keeps only the first
                // matching line.
                if(line.toLowerCase().indexOf("hardware") != -1)
                {
                    cpuInfo[0] = line;
                    break;
                }
                line = localBufferedReader.readLine();
            }

            cpuInfo[1] = Build.HARDWARE;

            localBufferedReader.close();

            result = cpuInfo[0] + "&" + cpuInfo[1];
        }catch (Exception e) {
            Log(LogType.Error, e.toString());
        }
        return result;
    }

    /**
     * Sets the Crashlytics user id inside a posted action, like the SDK calls, so it runs on the
     * UI thread.
     */
    public static void FirebaseSetUserId(String userId)
    {
        SDKHelper.RunFuncInUnityUIThread(()->{
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setUserId(userId);
        });
    }
    public static void FirebaseSetCustomKey(String key, String val)
    {
        SDKHelper.RunFuncInUnityUIThread(()->{
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey(key, val);
        });
    }

    public static void FirebaseLog(String logStr)
    {
        SDKHelper.RunFuncInUnityUIThread(()->{
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(logStr);
        });
    }

    /**
     * getTotalPss is in kilobytes. The cast to long happens before the multiply, so the byte count
     * cannot overflow int; for example, 150000 KB gives 153600000 bytes.
     */
    public static long GetPss() {
        //通过Debug获取内存，单位转换为字节
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        return (long) memoryInfo.getTotalPss() * 1024;
    }


    /**
     * amount arrives as text and is parsed on the calling thread, for example "4.99" to 4.99. A
     * malformed amount throws NumberFormatException here, before anything is posted, so no
     * recharge callback fires.
     */
    public static void Recharge(String skuId, String amount, String cur, String serverId, String serverName, String roleId, String roleName, String cpOrderId, String ext, int stone, final SDKCallback succCallback) {
        Log(LogType.Log,"Android Recharge");
        GoatPay pay = new GoatPay();
        pay.setSkuId(skuId);
        pay.setAmount(Double.parseDouble(amount));
        pay.setCurrency(cur);
        pay.setServerId(serverId);
        pay.setServerName(serverName);
        pay.setRoleId(roleId);
        pay.setRoleName(roleName);
        pay.setCpOrderId(cpOrderId);
        pay.setExt(ext);
        pay.setStone(stone);

        // Each outcome is logged first, then routed to its own callback: success with the JSON
        // text, failure with the SDK code and message, an exception with its text.
        GoatIDispatcherCallback<JsonObject> purchaseCall = new GoatIDispatcherCallback<JsonObject>()
        {
            public void onSuccess(String message, JsonObject data)
            {
                String result = data.toString();
                Log(LogType.Log,"Android Recharge Success:"+result);
                succCallback.OnRechargeSuccess(result);
            }

            public void onFailure(int errcode, String message)
            {
                Log(LogType.Error, String.format("Android Recharge Failure,ErrorCode:%d  Msg:%s", errcode, message));
                succCallback.OnRechargeFailure(errcode, message);
            }

            public void onError(Exception e)
            {
                Log(LogType.Error, "Android Recharge Error:" + e.toString());
                succCallback.OnRechargeError(e.toString());
            }
        };
        SDKHelper.RunFuncInUnityUIThread(()->GoatSDK.getInstance().purchase(UnityPlayer.currentActivity, pay, purchaseCall));
    }

    /**
     * Every outcome goes through OnGetProductIdDetailsResult. Success sends 0 with the SKU map as
     * JSON, failure sends the SDK code with its message, and an exception sends -1 with its text,
     * so the code tells Unity how to read data.
     */
    public static void GetProductIdDetails(final SDKCallback callback, String... skuIds){
        // Arrays.asList gives a fixed-size view, so the varargs are copied into a resizable
        // ArrayList before being passed to the SDK.
        List<String> skuIdsList = new ArrayList<>(Arrays.asList(skuIds));
        Log(LogType.Log, "Call GetProductIdDetails :" + Json.ToJson(skuIdsList));
        GoatIDispatcherCallback<Map<String, GoatSku>> getProductIdDetailsCallback = new GoatIDispatcherCallback<Map<String, GoatSku>>(){
            @Override
            public void onSuccess(String message, Map<String, GoatSku> skuDetails) {
                String jsonResult = Json.ToJson(skuDetails);
                Log(LogType.Log, "GetProductIdDetails onSuccess:");
                callback.OnGetProductIdDetailsResult(0, jsonResult);
            }

            @Override
            public void onFailure(int code, String message) {
                Log(LogType.Log, "GetProductIdDetails onFailure:" + message);
                callback.OnGetProductIdDetailsResult(code, message);
            }

            @Override
            public void onError(Exception e) {
                Log(LogType.Log, "GetProductIdDetails onError:" + e.toString());
                callback.OnGetProductIdDetailsResult(-1, e.toString());
            }
        };

        SDKHelper.RunFuncInUnityUIThread(() -> GoatSDK.getInstance().getProductIdDetails(UnityPlayer.currentActivity, skuIdsList, getProductIdDetailsCallback));
    }

    /**
     * Fire-and-forget: no callback is passed, so Unity learns nothing of the outcome.
     */
    public static void ReissueRewardsSilently() {
        SDKHelper.RunFuncInUnityUIThread(()->GoatSDK.getInstance().reissueRewardsSilently(UnityPlayer.currentActivity));
    }

    /**
     * Fire-and-forget like ReissueRewardsSilently.
     */
    public static void UploadHbLogs() {
        SDKHelper.RunFuncInUnityUIThread(()->GoatSDK.getInstance().uploadHbLogs(UnityPlayer.currentActivity));
    }

    public static void SetLanguage(String language) {
        Log(LogType.Log, "Java Call SetLanguage :" + language);
        SDKHelper.RunFuncInUnityUIThread(()->GoatSDK.getInstance().setLanguage(UnityPlayer.currentActivity, language));
    }

    /**
     * Unlike most calls here, runs on the caller's thread and returns the SDK's answer directly.
     */
    public static String GetLanguage() {
        Log(LogType.Log, "Java Call GetLanguage ");
        return GoatSDK.getInstance().getLanguage(UnityPlayer.currentActivity);
    }

    /**
     * Only server and role identity are set on the role; no level or enter type is set. Outcomes
     * are split across three callbacks as in Recharge, but all three are logged at Log level.
     */
    public static void PreRegister(String serverId, String serverName, String roleId, String roleName, final SDKCallback succCallback) {
        Log(LogType.Log,"Android PreRegister");
        GoatRole role = new GoatRole();
        role.setGoatServerId(serverId);
        role.setGoatServerName(serverName);
        role.setGoatRoleId(roleId);
        role.setGoatRoleName(roleName);
        GoatIDispatcherCallback<JsonObject> registerCall = new GoatIDispatcherCallback<JsonObject>()
        {
            public void onSuccess(String message, JsonObject data)
            {
                String result = data.toString();
                Log(LogType.Log,"Android PreRegister Success:"+result);
                succCallback.OnPreRegisterSuccess(result);
            }

            public void onFailure(int errcode, String message)
            {
                Log(LogType.Log, String.format("Android PreRegister Failure,ErrorCode:%d  Msg:%s", errcode, message));
                succCallback.OnPreRegisterFailure(errcode, message);
            }

            public void onError(Exception e)
            {
                Log(LogType.Log, "Android PreRegister Error:" + e.toString());
                succCallback.OnPreRegisterError(e.toString());
            }
        };
        SDKHelper.RunFuncInUnityUIThread(()->GoatSDK.getInstance().preRegister(UnityPlayer.currentActivity, role, registerCall));
    }
}

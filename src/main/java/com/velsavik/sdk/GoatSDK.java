/*
 * Serves as the app-facing SDK singleton that sends each call either to EfunSdk or to the SDKBase
 * implementation, as SdkSwitch.isUseEfunSDK decides, while many methods simply forward to SDKBase.
 * Sign-in, purchase, logout, role tracking, events, language and the membership screen choose a
 * backend per call. The switch is loaded first only in signIn, and only when MetaData reports
 * isWamGb. For billing work, a dispatcher is first stored on a client singleton, and then an
 * Android service or GoatPayActivity is started, so the dispatcher never travels in the intent.
 * The locker inherited from SDKBase drops repeated taps for some keyed actions without calling
 * their dispatchers.
 */
package com.velsavik.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.efun.core.tools.EfunLocalUtil;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.api.SDKBase;
import com.velsavik.sdk.base.utils.SdkSwitch;
import com.velsavik.sdk.bean.GoatBindingUser;
import com.velsavik.sdk.bean.GoatEventParams;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatSku;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.GooglePurchase;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.billing.GoatOOAPService;
import com.velsavik.sdk.billing.GoatPayActivity;
import com.velsavik.sdk.billing.GoatPayService;
import com.velsavik.sdk.billing.GoatPreRegisterService;
import com.velsavik.sdk.billing.bean.GPPay;
import com.velsavik.sdk.billing.clients.OOAPClient;
import com.velsavik.sdk.billing.clients.PreReissuedClient;
import com.velsavik.sdk.billing.clients.PurchaseClient;
import com.velsavik.sdk.billing.clients.QueryClient;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.share.SharePicture;
import com.velsavik.sdk.store.StoreApi;
import com.velsavik.sdk.store.StoreKit;
import com.velsavik.sdk.ui.core.MembershipApi;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.velsavik.sdk.ui.core.UiUpdatedCallback;
import com.velsavik.sdk.webview.WebDispatcher;
import com.velsavik.sdk.webview.WebViewDialogManager;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoatSDK extends SDKBase implements StoreApi{

    /**
     * Volatile so that a thread that sees a non-null INSTANCE in the unlocked check also sees a
     * fully constructed object.
     */
    private static volatile GoatSDK INSTANCE;

    private GoatSDK() {}

    /**
     * Uses double-checked locking. The outer null check skips the lock once the instance exists,
     * and the inner check, made while holding the lock, stops two racing threads from each
     * creating an instance.
     */
    public static GoatSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatSDK();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void initSDK(Application application, Activity activity) {
        super.initSDK(application, activity);
        // Registers a WebDispatcher whose jsAskConsume shows a toast on the current activity, if
        // there is one.
        WebViewDialogManager.getInstance().setJsIDispatcher(new WebDispatcher() {
            @Override
            public void jsAskConsume(final String data) {
                final Activity act = LifecycleCallback.CREATE.getCurrentActivity();
                if (act != null) {
                    // The toast is posted through runOnUiThread so it runs on the main thread,
                    // whatever thread invoked jsAskConsume. With no current activity the call does
                    // nothing.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(act.getApplicationContext(), "Successfully", Toast.LENGTH_LONG).show();
                        }
                    });

                }

            }
        });
    }

    /**
     * 获取商品信息
     * @param activity {@link Activity}
     * @param ids 商品id集合数组
     * @param dispatcher IDispatcher
     * */
    @Override
    public void getProductIdDetails(Activity activity, List<String> ids, GoatIDispatcher<Map<String, GoatSku> > dispatcher){
        // The query client is initialised with the application on every call, right before the
        // query, so it is ready even if no earlier call set it up.
        QueryClient.getInstance().initSDK(activity.getApplication());
        QueryClient.getInstance().querySkuDetails(activity, ids, dispatcher);
    }

    @Override
    public void signIn(final Activity activity, final GoatIDispatcher<GoatUser> dispatcher) {
        // Wraps the caller's dispatcher so that results from SDKBase and from a failed switch load
        // are delivered through GoatIDispatcherManager. The EfunSdk branch receives the raw
        // dispatcher instead.
        final GoatIDispatcherCallback goatIDispatcher = new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String message, GoatUser data) {
                GoatIDispatcherManager.getInstance().onSuccess(dispatcher, message, data);
            }

            @Override
            public void onFailure(int error_code, String error_message) {
                GoatIDispatcherManager.getInstance().onFailure(dispatcher, error_code, error_message);
            }

            @Override
            public void onError(Exception error) {
                GoatIDispatcherManager.getInstance().onError(dispatcher, error);
            }
        };
        // Only when MetaData reports isWamGb must the switch load before the SDK is chosen. If the
        // switch fails, the user sees a toast and the dispatcher gets the failure.
        if (MetaData.getInstance(activity).isWamGb()) {
            SdkSwitch.getInstance().switchInit(activity, new GoatIDispatcherCallback<String>() {
                @Override
                public void onSuccess(String message, String data) {
                    // isUseEfunSDK is read only after switchInit succeeds, so the choice reflects
                    // the freshly loaded switch.
                    if (GoatSDK.this.isUseEfunSDK(activity)) {
                        EfunSdk.signIn(activity, dispatcher);
                    } else {
                        GoatSDK.super.signIn(activity, goatIDispatcher);
                    }
                }

                @Override
                public void onFailure(int error_code, String error_message) {
                    Toaster.show(activity, error_message);
                    goatIDispatcher.onFailure(error_code, error_message);
                }

                @Override
                public void onError(Exception error) {
                    Toaster.show(activity, error.getMessage());
                    goatIDispatcher.onError(error);
                }
            });
        } else {
            // Without isWamGb no switch is loaded here, and sign-in always goes to SDKBase.
            super.signIn(activity, goatIDispatcher);
        }
    }

    /**
     * 【静默重新发奖】
     * 启动静默重发奖服务
     */
    @Override
    public void reissueRewardsSilently(Activity activity){
        try {
            // Starts GoatPayService. Any exception from startService, such as Android refusing a
            // start while the app is in the background, is caught and printed, so the caller is
            // not interrupted.
            activity.startService(new Intent(activity, GoatPayService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips SdkSwitch and forces the SDKBase sign-in.
     */
    @Deprecated
    public void testSignInByGoat(final Activity activity, final GoatIDispatcher<GoatUser> dispatcher) {
        super.signIn(activity, dispatcher);
    }

    /**
     * Skips SdkSwitch and forces the EfunSdk sign-in.
     */
    @Deprecated
    public void testSignInByEfun(Activity activity, GoatIDispatcher<GoatUser> dispatcher) {
        EfunSdk.signIn(activity, dispatcher);
    }

    @Override
    public void purchase(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> dispatcher) {

        //防重复点击
        if (!locker.allowClick("pay")){
            // A rejected tap returns without calling the dispatcher, so the caller gets no
            // callback for it.
            return;
        }

        if (isUseEfunSDK(activity)) {
            EfunSdk.purchase(activity, goatPay, dispatcher);
        } else {
            try {
                // Stops the service that reissueRewardsSilently starts before the pay activity is
                // opened. A failure to stop is only printed.
                activity.stopService(new Intent(activity, GoatPayService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The intent carries only GPPay, so the callback has to be placed on the
            // PurchaseClient singleton before the activity starts.
            PurchaseClient.getInstance(activity.getApplication()).setPayCallback(dispatcher);
            GoatUser goatUser = AuthManager.currentLoginUser(activity);

            // GPPay pairs the logged-in user's id with the order, so this path expects AuthManager
            // to return a signed-in user.
            GPPay gpPay = new GPPay(goatUser.getUserId(), goatPay);
            Intent intent = new Intent(activity, GoatPayActivity.class);
            intent.putExtra("pay", gpPay);
            activity.startActivity(intent);
        }
    }

    /**
     * From here through startProfile, the overrides forward their arguments unchanged to SDKBase
     * and never route to EfunSdk.
     */
    @Override
    public void sendGuardCode(Activity activity, String userName, GoatIDispatcher<None> dispatcher) {
        super.sendGuardCode(activity, userName, dispatcher);
    }

    @Override
    public void forgotPassword(Activity activity, String userName, String code, String newPwd, GoatIDispatcher<None> dispatcher){
        super.forgotPassword(activity, userName, code, newPwd, dispatcher);
    }

    @Override
    public void changePassword(Activity activity, String oldPwd, String newPwd, GoatIDispatcher<None> dispatcher) {
        super.changePassword(activity, oldPwd, newPwd, dispatcher);
    }

    @Override
    public void bindWithAccount(Activity activity, String userName, String password, String emailCode, GoatIDispatcher<GoatUser> dispatcher) {
        super.bindWithAccount(activity, userName, password, emailCode, dispatcher);
    }

    @Override
    public void signInWithAccount(Activity activity, String userName, String password, GoatIDispatcher<GoatUser> dispatcher) {
        super.signInWithAccount(activity, userName, password, dispatcher);
    }

    @Override
    public void signInWithGoatID(Activity activity, GoatIDispatcher<GoatUser> dispatcher) {
        super.signInWithGoatID(activity, dispatcher);
    }

    @Override
    public void signInWithThird(Activity activity, String thirdType, GoatIDispatcher<GoatUser> dispatcher) {
        super.signInWithThird(activity, thirdType, dispatcher);
    }

    @Override
    public void bindWithThird(Activity activity, String thirdType, GoatIDispatcher<GoatUser> dispatcher) {
        super.bindWithThird(activity, thirdType, dispatcher);
    }

    @Override
    public void setCloudCustomData(Activity activity, String jsonString, GoatIDispatcher<None> dispatcher){
        super.setCloudCustomData(activity, jsonString, dispatcher);
    }

    @Override
    public void startProfile(Activity activity, GoatRole goatRole, GoatIDispatcher<GoatUser> callback,
                             GoatIDispatcher<GoatUser> bindGoatIdCallback, GoatIDispatcher<None> logOutCallback) {
        super.startProfile(activity, goatRole, callback, bindGoatIdCallback, logOutCallback);
    }


    @Override
    public void startStore(Activity activity, String type, GoatIDispatcher<None> dispatcher){

        if (!locker.allowClick("startStore")){
            // A tap rejected under the "startStore" key returns without using the dispatcher.
            return;
        }

        // Type matching is case-sensitive, and a null type throws. Any value other than "review"
        // or "google" does nothing and never reaches the dispatcher.
        if (type.equals("review")) {
            //跳转到谷歌商店评价
            StoreKit storeKit = new StoreKit();
            storeKit.googleReview(activity, dispatcher);
        } else if (type.equals("google")) {
            //跳转到Google Play页面
            StoreKit storeKit = new StoreKit();
            // Opens the store listing for this app's own package name. The dispatcher is not
            // passed on in this branch.
            storeKit.gotoMarket(activity, activity.getPackageName());
        }
    }

    @Override
    public void logout(Activity activity, GoatIDispatcher<None> dispatcher) {
        // Only the EfunSdk branch is guarded by the "logout" tap lock. The SDKBase logout runs on
        // every call.
        if (isUseEfunSDK(activity)) {
            if (!locker.allowClick("logout")){
                return;
            }
            EfunSdk.logout(activity, dispatcher);
        } else {
            super.logout(activity, dispatcher);
        }
    }

    @Override
    public void trackRole(final Activity activity, GoatRole goatRole, HashMap<String, String> customData) {
        if (isUseEfunSDK(activity)) {
            if (!locker.allowClick("trackRole")){
                return;
            }
            // The role is persisted before EfunSdk.trackRole, which receives only the activity.
            // customData is not passed on in this branch.
            AuthManager.persistedGoatRole(activity, goatRole);
            EfunSdk.trackRole(activity);
        } else {
            super.trackRole(activity, goatRole, customData);
        }
    }

    @Override
    public void startCustomService(Activity activity, GoatRole goatRole) {
        if (isUseEfunSDK(activity)) {
            // EfunSdk.startFaq takes only the activity, so the goatRole argument is not forwarded
            // on this backend.
            EfunSdk.startFaq(activity);
        } else {
            super.startCustomService(activity, goatRole);
        }
    }

    @Override
    public void getCsUnReadStatus(Activity activity, GoatIDispatcher<JsonObject> dispatcher) {
        super.getCsUnReadStatus(activity, dispatcher);
    }

    @Override
    public void logEvent(Context context, String eventName) {
        // Both logEvent overloads make the backend decision per call from the context, so events
        // follow whatever the switch currently reports.
        if (isUseEfunSDK(context)) {
            EfunSdk.logEvent(context, eventName);
        } else {
            super.logEvent(context, eventName);
        }
    }

    @Override
    public void logEvent(Context context, String eventName, GoatEventParams params) {
        if (isUseEfunSDK(context)) {
            EfunSdk.logEvent(context, eventName, params);
        } else {
            super.logEvent(context, eventName, params);
        }
    }

    @Override
    public String getDeviceId(Context context) {
        if (isUseEfunSDK(context)) {
            // On the EfunSdk backend the context is cast to Activity. Callers must therefore pass
            // an Activity there, or a ClassCastException is thrown.
            return EfunLocalUtil.getEfunUUid((Activity) context);
        } else {
            return super.getDeviceId(context);
        }
    }

    @Override
    public String getPlatform(Context context) {
        // Always read from SDKBase, whichever backend is selected.
        return super.getPlatform(context);
    }


    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    public void share(Activity activity, String platform, SharePicture sharePicture, GoatIDispatcher<None> dispatcher) {
        super.share(activity, platform, sharePicture, dispatcher);
    }

    @Override
    public void getAnnouncement(Activity activity, GoatIDispatcher<JsonObject> dispatcher) {
        super.getAnnouncement(activity, dispatcher);
    }

    @Override
    public void setLanguage(Activity activity, String language) {
        if (isUseEfunSDK(activity)) {
            EfunSdk.setLanguage(activity, language);
        } else {
            super.setLanguage(activity, language);
        }
    }

    @Override
    public String getLanguage(Activity activity) {
        // Read from SDKBase whichever backend is selected, unlike setLanguage, which routes by
        // isUseEfunSDK.
        return super.getLanguage(activity);
    }

    @Override
    public void defaultLogin(Activity activity, GoatIDispatcher<GoatUser> dispatcher) {
        super.defaultLogin(activity, dispatcher);
    }

    @Override
    public void membershipManager(final Activity activity, GoatRole goatRole, final GoatIDispatcher<GoatUser> callback,
                                  final GoatIDispatcher<GoatUser> bindGoatIdCallback, final GoatIDispatcher<None> logOutCallback) {
        // Returns without calling any callback unless the game id from MetaData equals "10002".
        // Comparing from the literal side keeps a null game id from throwing.
        if (!"10002".equals(MetaData.getInstance(activity).getGameId())) {
            return;
        }
        // The role is persisted before either backend opens its membership UI.
        AuthManager.persistedGoatRole(activity, goatRole);

        if (isUseEfunSDK(activity)) {
            // The EfunSdk branch receives no bindGoatIdCallback. Binding results reach that
            // callback only through the MembershipApi path below.
            EfunSdk.membershipManager(activity, callback, logOutCallback);
        } else {
            // The MembershipApi is registered before launchMembershipUi so the UI's actions have
            // callbacks to call. Each of its methods routes back into this singleton.
            MembershipManager.registerMembershipCallbacks(new MembershipApi() {
                @Override
                public void signIn(final FragmentActivity activity, final GoatIDispatcher<GoatUser> callback) {
                    // This sign-in picks a backend directly and skips the switchInit step that the
                    // public signIn performs under isWamGb.
                    if (isUseEfunSDK(activity)) {
                        EfunSdk.signIn(activity, callback);
                    } else {
                        GoatSDK.super.signIn(activity, callback);
                    }
                }

                @Override
                public void signInWithGoatID(final FragmentActivity activity, final GoatIDispatcher<GoatUser> callback) {
                    GoatSDK.getInstance().signInWithGoatID(activity, callback);
                }

                @Override
                public void startProfile(final FragmentActivity activity,
                                         GoatIDispatcher<GoatUser> callback,
                                         GoatIDispatcher<None> logOutCallback) {
                    // Uses the role that is current when the profile is opened, not the goatRole
                    // given to membershipManager. bindGoatIdCallback is the one captured from the
                    // outer call.
                    GoatRole goatRole = AuthManager.currentLoginRole();
                    GoatSDK.getInstance().startProfile(activity, goatRole, callback, bindGoatIdCallback, logOutCallback);
                }

                @Override
                public void bindWithThird(final FragmentActivity activity, final String thirdType, final UiUpdatedCallback uiUpdatedCallback) {
                    GoatSDK.getInstance().bindWithThird(activity, thirdType, new GoatIDispatcherSuccess<GoatUser>() {
                        @Override
                        public void onSuccess(String message, GoatUser goatUser) {
                            uiUpdatedCallback.update(message, goatUser);
                            // After the UI is updated, the user is wrapped together with the
                            // third-party type and reported to the outer bindGoatIdCallback with a
                            // fixed message.
                            GoatBindingUser goatBindingUser = new GoatBindingUser(goatUser);
                            goatBindingUser.setBindingType(thirdType);
                            GoatIDispatcherManager.getInstance().onSuccess(bindGoatIdCallback, "Successfully", goatBindingUser);
                        }
                    });
                }

                @Override
                public void signInWithThird(final FragmentActivity activity, final String thirdType, final UiUpdatedCallback uiUpdatedCallback) {
                    GoatSDK.getInstance().signInWithThird(activity, thirdType, new GoatIDispatcherSuccess<GoatUser>() {
                        @Override
                        public void onSuccess(String message, GoatUser data) {
                            uiUpdatedCallback.update(message, data);
                        }
                    });
                }

                @Override
                public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                    GoatSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public boolean isUseEfunSDK(Context context) {
                    return GoatSDK.getInstance().isUseEfunSDK(context);
                }
            });
            MembershipManager.launchMembershipUi(activity, callback, logOutCallback);
        }
    }

    @Override
    public boolean isUseEfunSDK(Context context) {
        // Every backend choice in this class comes from this call into SdkSwitch.
        return SdkSwitch.getInstance().isUseEfunSDK(context);
    }

    @Override
    public String getSdkVersion() {
        return "3.0.15.5";
    }


    @Override
    public void preRegister(Activity activity, GoatRole role, GoatIDispatcher<JsonObject> dispatcher) {
        try {
            // Stopping first means the following startService creates the service anew, instead of
            // delivering another start to a running instance. Stop failures are printed and
            // ignored.
            activity.stopService(new Intent(activity, GoatPreRegisterService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dispatcher is stored on PreReissuedClient before the start, because the intent
        // carries only the role.
        PreReissuedClient.getInstance(activity.getApplication()).setPurchaseCallback(dispatcher);
        Intent intent = new Intent(activity, GoatPreRegisterService.class);
        intent.putExtra("goatRole", role);
        activity.startService(intent);
    }

    @Override
    public void getOOAPShopList(Activity context, GoatIDispatcher<List<GooglePurchase>> dispatcher) {
        try {
            // Same stop-then-start pattern as preRegister. getOOAPShopList and doOOAPConsume share
            // GoatOOAPService and OOAPClient and are told apart by the "operaType" extra.
            context.stopService(new Intent(context, GoatOOAPService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is placed on OOAPClient before the service starts, since the intent carries
        // only the operation type.
        OOAPClient.getInstance().setPurchaseCallback(dispatcher);
        Intent intent = new Intent(context, GoatOOAPService.class);
        intent.putExtra("operaType", "queryPurchase");
        context.startService(intent);
    }

    @Override
    public void doOOAPConsume(Activity context, GoatRole role, List<GooglePurchase> purchases, GoatIDispatcher<List<GooglePurchase>> dispatcher) {
        try {
            context.stopService(new Intent(context, GoatOOAPService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OOAPClient.getInstance().setPurchaseCallback(dispatcher);
        Intent intent = new Intent(context, GoatOOAPService.class);
        intent.putExtra("operaType", "consume");
        // The list is cast to Serializable for the extra, so callers must pass a serializable List
        // such as ArrayList, or the cast throws ClassCastException.
        intent.putExtra("purchaseData", (Serializable) purchases);
        intent.putExtra("goatRole", role);
        context.startService(intent);

    }
}

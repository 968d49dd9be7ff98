package com.velsavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.android.billingclient.api.PlayStore;
import com.efun.sdk.entrance.EfunSDK;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.unity.SDKCallback;
import com.velsavik.sdk.common.utils.Device;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.firebase.features.AdditionalFeatures;
import com.velsavik.stubs.backend.GameBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the game's backend stand-in on 127.0.0.1 (the GOAT_API_BASE_URL setting points the SDK at it),
 * and a host activity as Unity's, which initialises the SDK through GoatSDK.initSDK in its own onCreate. Each test
 * class runs in its own JVM (surefire reuseForks=false); before each test the singletons that hold the previous
 * test's context are cleared and the stand-ins (Play Store, Efun, Firebase messaging, Play services, the backend's
 * SDK switch) set back, on a new device with no one signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static GameBackend backend;
    protected Application app;
    protected Activity activity;
    protected ActivityController<HostActivity> host;

    private static final String[] SINGLETONS = {
            "com.velsavik.sdk.GoatSDK", "com.velsavik.sdk.common.utils.MetaData", "com.velsavik.sdk.common.utils.Cache",
            "com.velsavik.sdk.base.utils.SdkSwitch", "com.velsavik.sdk.storage.ConfigStorage",
            "com.velsavik.sdk.base.plugin.PluginManager", "com.velsavik.sdk.base.plugin.PluginAdjust",
            "com.velsavik.sdk.base.plugin.PluginFacebook", "com.velsavik.sdk.base.plugin.PluginFirebase",
            "com.velsavik.sdk.event.LogManager", "com.velsavik.sdk.ucenter.UserCenter",
            "com.velsavik.sdk.webview.WebViewDialogManager", "com.velsavik.sdk.common.utils.Clazz",
            "com.velsavik.sdk.billing.clients.PurchaseClient", "com.velsavik.sdk.billing.clients.QueryClient",
            "com.velsavik.sdk.billing.clients.ReissuedClient", "com.velsavik.sdk.billing.clients.PreReissuedClient",
            "com.velsavik.sdk.billing.clients.OOAPClient", "com.velsavik.sdk.billing.GoatBilling"};

    static {
        // On a device Retrofit answers on the main thread (its Android platform); the test JVM is no Dalvik, so the
        // platform is picked here as on a device, after OkHttp has picked its own (a JVM's).
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, JobTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void startSdk() throws Exception {
        if (backend == null) {
            backend = GameBackend.start(0);
        }
        newProcess();
        PlayStore.reset();
        EfunSDK.getInstance().reset();
        FirebaseMessaging.reset();
        GoogleApiAvailability.reset();
        AdditionalFeatures.firebaseTokenString = "";
        backend.setSdkSwitch("goat");
        app = RuntimeEnvironment.getApplication();
        // Each test is a new device with no one signed in (the login is kept in a static).
        AuthManager.logout(app);
        // A real device always has an Android id; Robolectric's has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        launchGame();
    }

    /** The game's process starts anew: the SDK's singletons are gone, what it stored on the device stays. */
    protected static void newProcess() throws Exception {
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
                if (!f.getType().isPrimitive() && !f.getType().getName().startsWith("java.lang.String")) {
                    f.setAccessible(true);
                    f.set(null, null);
                } else if (f.getName().equals("curRetryTimes")) {
                    // retries are counted for the process (one initSDK in a real app)
                    f.setAccessible(true);
                    f.setInt(null, 0);
                }
            }
        }
    }

    /**
     * The game starts on this device and its host activity initialises the SDK. Device's ids (a static map) and
     * LifecycleCallback.CREATE's count of started activities live as long as the process, so they start empty.
     */
    protected void launchGame() throws Exception {
        Field info = Device.class.getDeclaredField("INFO");
        info.setAccessible(true);
        ((Map<?, ?>) info.get(null)).clear();
        Field started = LifecycleCallback.class.getDeclaredField("activityCount");
        started.setAccessible(true);
        started.setInt(LifecycleCallback.CREATE, 0);
        host = Robolectric.buildActivity(HostActivity.class).setup();
        activity = host.get();
        idle();
    }

    /** The game's activity, as Unity's: initialises the SDK in its onCreate and hands activity results to it. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            UnityPlayer.currentActivity = this;
            MetaData.getInstance(getApplication()).setValue("GOAT_API_BASE_URL", backend.baseUrl());
            GoatSDK.getInstance().initSDK(getApplication(), this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            GoatSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** Makes this the WAM-GB build: game 10002 on Google Play, package com.stgl.global. */
    protected void wamGb() {
        MetaData meta = MetaData.getInstance(app);
        meta.setValue("GOAT_GAME_ID", "10002");
        meta.setValue("GOAT_PLATFORM", "GooglePlay");
        meta.context = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.stgl.global";
            }
        };
    }

    /** Builds, as Android would, the activity the SDK started from the host activity. */
    protected <A extends Activity> A startedActivity(Class<A> cls) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Plays Android: the screen the SDK started for a result answers OK with its request, to the host activity. */
    protected void answerStartedForResult() {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, request);
    }

    /** Quick login of this device's visitor through GoatSDK. */
    protected GoatUser signInVisitor() {
        Recorder<GoatUser> rec = new Recorder<>();
        GoatSDK.getInstance().signIn(activity, rec);
        assertTrue(rec.await(), rec.await().startsWith("success:"));
        return rec.data;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (HTTP answers arrive from OkHttp's threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Records what a dispatcher receives: "success:<message>", "failure:<code>:<message>" or "error:<exception>". */
    protected static class Recorder<T> implements GoatIDispatcherCallback<T> {
        public final List<String> calls = new ArrayList<>();
        public T data;

        @Override
        public void onSuccess(String message, T data) {
            this.data = data;
            calls.add("success:" + message);
        }

        @Override
        public void onFailure(int code, String message) {
            calls.add("failure:" + code + ":" + message);
        }

        @Override
        public void onError(Exception e) {
            calls.add("error:" + e);
        }

        public String await() {
            JobTest.await(() -> !calls.isEmpty());
            return calls.get(0);
        }
    }

    /** Unity's side of the wrapper: records each callback as "Name(arg, ...)". */
    protected static class UnityRecorder implements SDKCallback {
        public final List<String> calls = new ArrayList<>();

        private void add(String name, Object... args) {
            StringBuilder sb = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                sb.append(i == 0 ? "" : ", ").append(args[i]);
            }
            calls.add(sb.append(')').toString());
        }

        /** Waits for the first callback whose name starts with the given prefix and returns it. */
        public String await(String prefix) {
            JobTest.await(() -> find(prefix) != null);
            return find(prefix);
        }

        public String find(String prefix) {
            for (String c : new ArrayList<>(calls)) {
                if (c.startsWith(prefix)) {
                    return c;
                }
            }
            return null;
        }

        @Override public void OnLoginResult(int code, String message, String data) { add("OnLoginResult", code, message, data); }
        @Override public void OnLogoutSuccess() { add("OnLogoutSuccess"); }
        @Override public void OnBindSuccess(String message, String data) { add("OnBindSuccess", message, data); }
        @Override public void OnGetURL(String url) { add("OnGetURL", url); }
        @Override public void OnOpenURL() { add("OnOpenURL"); }
        @Override public void OnRechargeSuccess(String data) { add("OnRechargeSuccess", data); }
        @Override public void OnRechargeFailure(int errCode, String msg) { add("OnRechargeFailure", errCode, msg); }
        @Override public void OnRechargeError(String errMsg) { add("OnRechargeError", errMsg); }
        @Override public void OnLog(int type, String msg) { add("OnLog", type, msg); }
        @Override public void OnAnnouncement(String data) { add("OnAnnouncement", data); }
        @Override public void OnGetProductIdDetailsResult(int code, String data) { add("OnGetProductIdDetailsResult", code, data); }
        @Override public void OnPreRegisterSuccess(String data) { add("OnPreRegisterSuccess", data); }
        @Override public void OnPreRegisterFailure(int errCode, String msg) { add("OnPreRegisterFailure", errCode, msg); }
        @Override public void OnPreRegisterError(String errMsg) { add("OnPreRegisterError", errMsg); }
    }
}

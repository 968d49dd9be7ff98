/*
 * Runs as a JUnit test or from main, which hands the class to JUnitCore and turns the outcome into
 * an exit code. The test sets a static backend address, builds the activity so its onCreate writes
 * that address into MetaData and initialises the SDK, and only then calls the wrapper. Results
 * come back through PrintingCallback, whose loginResult field is shared with the test's wait loop.
 * That loop runs the main looper by hand until a result arrives or 30 seconds pass.
 */
package com.velsavik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.velsavik.sdk.GoatSDK;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.unity.GoatSDKWrapper;
import com.velsavik.sdk.unity.SDKCallback;
import com.velsavik.stubs.backend.GameBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the Unity host's part and no more, under Robolectric: starts the backend stand-in and points the SDK at it
 * with the GOAT_API_BASE_URL setting, plays the Unity activity (in its onCreate UnityPlayer.currentActivity and
 * initSDK; onActivityResult forwarded), prints each SDKCallback, then calls InitLog and QuickLogin and waits for the result.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Lets the example run as a plain program. Each failure's stack trace is printed before
     * exiting.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHostExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when every test passed, 1 otherwise, so a script can check the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The Unity activity: initialises the SDK in its onCreate and hands it activity results, as Unity's does. */
    public static class UnityActivity extends Activity {
        /** Where the backend stand-in listens; a game sets GOAT_API_BASE_URL in its manifest. */
        static String backendUrl;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set before initSDK, so that anything reading UnityPlayer.currentActivity during
            // initialisation finds this activity.
            UnityPlayer.currentActivity = this;
            // Written before initSDK, so the address is already in MetaData when initialisation
            // runs. backendUrl must be set before the activity is built, or null is stored.
            MetaData.getInstance(getApplication()).setValue("GOAT_API_BASE_URL", backendUrl);
            GoatSDK.getInstance().initSDK(getApplication(), this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Called after the superclass, with every request code passed through unchanged.
            GoatSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** Unity's side of the wrapper: prints what arrives. */
    static class PrintingCallback implements SDKCallback {
        /**
         * Null means no login result yet. The wait loop in run reads it from the test thread, and
         * volatile makes a write from whichever thread delivers the callback visible there.
         */
        volatile String loginResult;

        private static void print(String line) {
            System.out.println("[unity] " + line);
        }

        @Override public void OnLoginResult(int code, String message, String data) {
            // Only data is kept, so a login that answers with null data leaves the wait loop
            // running until its deadline.
            loginResult = data;
            print("OnLoginResult code=" + code + " message=" + message + " data=" + data);
        }
        @Override public void OnLogoutSuccess() { print("OnLogoutSuccess"); }
        @Override public void OnBindSuccess(String message, String data) { print("OnBindSuccess " + message + " " + data); }
        @Override public void OnGetURL(String url) { print("OnGetURL " + url); }
        @Override public void OnOpenURL() { print("OnOpenURL"); }
        @Override public void OnRechargeSuccess(String data) { print("OnRechargeSuccess " + data); }
        @Override public void OnRechargeFailure(int errCode, String msg) { print("OnRechargeFailure " + errCode + " " + msg); }
        @Override public void OnRechargeError(String errMsg) { print("OnRechargeError " + errMsg); }
        @Override public void OnLog(int type, String msg) { print("OnLog type=" + type + " " + msg); }
        @Override public void OnAnnouncement(String data) { print("OnAnnouncement " + data); }
        @Override public void OnGetProductIdDetailsResult(int code, String data) { print("OnGetProductIdDetailsResult " + code + " " + data); }
        @Override public void OnPreRegisterSuccess(String data) { print("OnPreRegisterSuccess " + data); }
        @Override public void OnPreRegisterFailure(int errCode, String msg) { print("OnPreRegisterFailure " + errCode + " " + msg); }
        @Override public void OnPreRegisterError(String errMsg) { print("OnPreRegisterError " + errMsg); }
    }

    @Test
    public void run() throws Exception {
        GameBackend backend = GameBackend.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The device's Android id (Robolectric's device has none).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        // Must come before buildActivity, because onCreate reads this static field during setup().
        UnityActivity.backendUrl = backend.baseUrl();
        // setup() drives the activity through onCreate and on to resume, so the SDK is initialised
        // before the wrapper calls below.
        Robolectric.buildActivity(UnityActivity.class).setup();

        PrintingCallback unity = new PrintingCallback();
        GoatSDKWrapper.InitLog(unity);
        GoatSDKWrapper.QuickLogin(unity);
        // Wall-clock deadline 30000 ms from now.
        long end = System.currentTimeMillis() + 30000;
        while (unity.loginResult == null && System.currentTimeMillis() < end) {
            // Runs whatever was posted to the main looper, since this loop does not run it
            // otherwise. With the 20 ms sleep the result is checked about 50 times a second.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Stopped before the check, so the backend shuts down on success and on timeout alike.
        backend.stop();
        if (unity.loginResult == null) {
            // JUnitCore records this as a failure, so main exits with 1.
            throw new AssertionError("no login result");
        }
    }
}

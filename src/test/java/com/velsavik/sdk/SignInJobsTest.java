package com.velsavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.unity.GoatSDKWrapper;
import com.velsavik.sdk.unity.LogType;

import org.junit.Test;

/** J1-J9, J17: initialisation, activity results, log, the sign-in forms and logout. */
public class SignInJobsTest extends JobTest {

    @Test
    public void logLinesReachUnityAfterInitLog() {
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.Log(LogType.Log, "dropped");
        GoatSDKWrapper.InitLog(unity);
        GoatSDKWrapper.Log(LogType.Warning, "hello");
        assertEquals("OnLog(2, hello)", unity.find("OnLog(2"));
        assertEquals(null, unity.find("OnLog(3, dropped"));
    }

    @Test
    public void quickLoginSignsInAVisitorWithAToken() {
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.QuickLogin(unity);
        String result = unity.await("OnLoginResult");
        assertTrue(result, result.startsWith("OnLoginResult(0, "));
        GoatUser user = AuthManager.currentLoginUser(app);
        assertNotNull(user);
        assertTrue(result, result.contains(user.getUserId()));
    }
}

/*
 * Checks the SDK's tracking and device-data paths. These cover role reports, game events sent to
 * Adjust, Firebase and Facebook with a record in the backend's sdklog, heartbeats, push-token and
 * Adjust-id links, Crashlytics notes, cloud data, language and device figures. Each test acts
 * through GoatSDK or the Unity bridge, then reads the calls recorded by those libraries and the
 * lists the backend has collected. Tests note a list's size before acting and examine only later
 * entries, through logNamed and adjustTokensAfter. Tests that need the Efun branch go through
 * efunLogin, which sets the WAM-GB build, turns the backend switch to efun and completes the Efun
 * login by hand.
 */
package com.velsavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.efun.core.tools.EfunLocalUtil;
import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.constant.EfunLanguageEnum;
import com.efun.sdk.entrance.entity.EfunRoleEntity;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.bean.GoatEventWithPriceParams;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.firebase.GoatFirebase;
import com.velsavik.sdk.firebase.features.AdditionalFeatures;
import com.velsavik.sdk.unity.GoatSDKWrapper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Role tracking, game events, heartbeat, push token, Adjust id, crash notes, cloud data, language, device ids. */
public class TrackingJobsTest extends JobTest {

    /**
     * One recorder for the whole test. InitLog sends log lines to it, and every login in the class
     * reports to it as well.
     */
    private final UnityRecorder unity = new UnityRecorder();

    @Before
    public void resetStandIns() {
        // InitLog is registered before each test. The Efun util and Crashlytics recorders are
        // reset so values left by an earlier test cannot reach the assertions.
        GoatSDKWrapper.InitLog(unity);
        EfunLocalUtil.reset();
        FirebaseCrashlytics.reset();
    }

    private GoatUser quickLogin() {
        GoatSDKWrapper.QuickLogin(unity);
        String result = unity.await("OnLoginResult");
        // Any non-zero result fails the test here. On success the user AuthManager now holds is
        // returned.
        assertTrue(result, result.startsWith("OnLoginResult(0, "));
        return AuthManager.currentLoginUser(app);
    }

    /** The WAM-GB build with the backend's switch on "efun", signed in through the Efun stand-in. */
    private void efunLogin() {
        wamGb();
        backend.setSdkSwitch("efun");
        GoatSDKWrapper.QuickLogin(unity);
        await(() -> EfunSDK.getInstance().getLastLogin() != null);
        // The listener is called with Efun id 777, which the role, event and device-id tests
        // expect as the user id sent to Efun.
        EfunSDK.getInstance().getLastLogin().getLoginListener()
                .onFinishLoginProcess(new LoginParameters("1006", "ok", 777L, "sig", 1700000000L, "efun"));
        String result = unity.await("OnLoginResult");
        assertTrue(result, result.startsWith("OnLoginResult(0, "));
        // isUseEfunSDK confirms that later calls are routed to Efun.
        assertTrue(GoatSDK.getInstance().isUseEfunSDK(activity));
    }

    /** The value of the first sdklog record named eventId after the first `from` records, or null. */
    private static JsonObject logNamed(String eventId, int from) {
        List<JsonObject> logs = backend.logs();
        // from is clamped to the list size, so a start past the end gives an empty sublist rather
        // than an exception. For example, with 5 logs and from 7 the loop sees nothing and null is
        // returned.
        for (JsonObject log : logs.subList(Math.min(from, logs.size()), logs.size())) {
            // The first match wins, so a later record with the same event_id is ignored.
            if (eventId.equals(log.get("event_id").getAsString())) {
                return log.getAsJsonObject("value");
            }
        }
        return null;
    }

    private static List<String> adjustTokensAfter(int from) {
        List<String> tokens = new ArrayList<>();
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        // Unlike logNamed, from is not clamped; callers pass a count read just before acting. For
        // example, with 3 events before and 4 after, only the fourth event's token is returned.
        for (AdjustEvent e : events.subList(from, events.size())) {
            tokens.add(e.getEventToken());
        }
        return tokens;
    }

    // ---------------------------------------------------------------- track role

    @Test
    public void trackRoleUploadsTheRoleForTheSignedInUser() {
        GoatUser user = quickLogin();
        // The size before the call marks where this test's upload lands, so get(rolesBefore) is
        // the first role it sent.
        int rolesBefore = backend.roles().size();
        GoatSDKWrapper.TrackRole("r9", "Hero", 12, "s1", "Server 1");
        await(() -> backend.roles().size() > rolesBefore);
        JsonObject role = backend.roles().get(rolesBefore);
        assertEquals(user.getUserId(), role.get("userId").getAsString());
        assertEquals("s1", role.get("sId").getAsString());
        assertEquals("Server 1", role.get("sName").getAsString());
        assertEquals("r9", role.get("rId").getAsString());
        assertEquals("Hero", role.get("rName").getAsString());
        // The level is checked on the role AuthManager keeps rather than on the upload.
        assertEquals(12, AuthManager.currentLoginRole().getGoatRoleLevel());
    }

    @Test
    public void trackRoleInEfunModeReportsTheRoleToEfun() {
        efunLogin();
        int rolesBefore = backend.roles().size();
        GoatSDKWrapper.TrackRole("r9", "Hero", 12, "s1", "Server 1");
        // On the Efun branch the role goes to Efun's role login, with Efun id 777 as the user and
        // the level as a string. The backend's role list must not grow.
        await(() -> EfunSDK.getInstance().getLastRoleLogin() != null);
        EfunRoleEntity role = EfunSDK.getInstance().getLastRoleLogin();
        assertEquals("777", role.getUserId());
        assertEquals("s1", role.getServerId());
        assertEquals("r9", role.getRoleId());
        assertEquals("12", role.getRoleLevel());
        assertEquals(rolesBefore, backend.roles().size());
    }

    // ---------------------------------------------------------------- log a game event

    @Test
    public void logEventFromUnityReachesThePluginsMappedAndTheSdkLog() {
        int logsBefore = backend.logs().size();
        int adjustBefore = Adjust.getTrackedEvents().size();
        GoatSDKWrapper.LogEvent("level_up", "r9", "Hero", 12, "s1", "Server 1");
        // The test waits for the sdklog record, then reads the other channels. Adjust must get
        // exactly one new event, under the token mapped for level_up, with roleId as a partner
        // parameter.
        await(() -> logNamed("level_up", logsBefore) != null);
        assertEquals(List.of("lvl001"), adjustTokensAfter(adjustBefore));
        AdjustEvent adjust = Adjust.getTrackedEvents().get(adjustBefore);
        assertEquals("r9", adjust.getPartnerParameters().get("roleId"));
        FirebaseAnalytics.Event firebase = FirebaseAnalytics.getLoggedEvents().get(FirebaseAnalytics.getLoggedEvents().size() - 1);
        assertEquals("level_up", firebase.name);
        assertEquals(12, firebase.params.getInt("roleLevel"));
        AppEventsLogger.LoggedEvent facebook = AppEventsLogger.getLoggedEvents().get(AppEventsLogger.getLoggedEvents().size() - 1);
        assertEquals("level_up", facebook.name);
        JsonObject log = logNamed("level_up", logsBefore);
        assertEquals("r9", log.get("roleId").getAsString());
        // The log marks per channel whether the event was forwarded: 1 for each of Adjust,
        // Firebase and Facebook here.
        assertEquals("1", log.get("track_event_adjust").getAsString());
        assertEquals("1", log.get("track_event_firebase").getAsString());
        assertEquals("1", log.get("track_event_facebook").getAsString());
    }

    @Test
    public void nativeLogEventOfAnUnmappedNameSkipsAdjustAndFirebase() {
        int logsBefore = backend.logs().size();
        int adjustBefore = Adjust.getTrackedEvents().size();
        int firebaseBefore = FirebaseAnalytics.getLoggedEvents().size();
        // opened_chest has no mapping, so Adjust and Firebase receive nothing and the log marks
        // both as 0. Facebook is not checked here.
        GoatSDK.getInstance().logEvent(activity, "opened_chest");
        await(() -> logNamed("opened_chest", logsBefore) != null);
        assertTrue(adjustTokensAfter(adjustBefore).isEmpty());
        assertEquals(firebaseBefore, FirebaseAnalytics.getLoggedEvents().size());
        JsonObject log = logNamed("opened_chest", logsBefore);
        assertEquals("0", log.get("track_event_adjust").getAsString());
        assertEquals("0", log.get("track_event_firebase").getAsString());
    }

    @Test
    public void pricedEventIsRevenueForAdjustAndFirebase() {
        int logsBefore = backend.logs().size();
        int adjustBefore = Adjust.getTrackedEvents().size();
        GoatEventWithPriceParams params = new GoatEventWithPriceParams();
        params.amount = 4.99;
        params.currency = "USD";
        // A priced event goes to Adjust as revenue 4.99 USD and to Firebase with value 4.99.
        // Comparisons allow 0.0001 because the amounts are doubles.
        GoatSDK.getInstance().logEvent(activity, "first_purchase", params);
        await(() -> logNamed("first_purchase", logsBefore) != null);
        assertEquals(List.of("fpu001"), adjustTokensAfter(adjustBefore));
        AdjustEvent adjust = Adjust.getTrackedEvents().get(adjustBefore);
        assertEquals(4.99, adjust.getRevenue(), 0.0001);
        assertEquals("USD", adjust.getCurrency());
        FirebaseAnalytics.Event firebase = FirebaseAnalytics.getLoggedEvents().get(FirebaseAnalytics.getLoggedEvents().size() - 1);
        assertEquals("first_purchase", firebase.name);
        assertEquals(4.99, firebase.params.getDouble("value"), 0.0001);
    }

    @Test
    public void logEventInEfunModeGoesToEfunAndTheSdkLogOnly() {
        efunLogin();
        int logsBefore = backend.logs().size();
        int adjustBefore = Adjust.getTrackedEvents().size();
        // In Efun mode the event goes to Efun's tracking with user 777 and role r9, along with the
        // sdklog record. No Adjust event is added.
        GoatSDKWrapper.LogEvent("level_up", "r9", "Hero", 12, "s1", "Server 1");
        await(() -> logNamed("level_up", logsBefore) != null);
        EfunTrackingEventEntity event = EfunSDK.getInstance().getLastTrackEvent();
        assertNotNull(event);
        assertEquals("level_up", event.getEventKey());
        assertEquals("777", event.getUserId());
        assertEquals("r9", event.getRoleId());
        assertEquals(126, event.getTrackingChannel());
        assertTrue(adjustTokensAfter(adjustBefore).isEmpty());
    }

    // ---------------------------------------------------------------- heartbeat

    @Test
    public void heartbeatCarriesTheDeviceAdjustIdAndPausesInTheBackground() throws Exception {
        quickLogin();
        int beatsBefore = backend.heartbeats().size();
        // TrackRole comes first so the beat carries role r9.
        GoatSDKWrapper.TrackRole("r9", "Hero", 12, "s1", "Server 1");
        // UploadHbLogs starts the heartbeat; its first beat must carry the role and the Adjust id
        // Adjust reports.
        GoatSDKWrapper.UploadHbLogs();
        await(() -> backend.heartbeats().size() > beatsBefore);
        JsonObject beat = backend.heartbeats().get(beatsBefore);
        assertEquals("r9", beat.get("roleId").getAsString());
        assertEquals(Adjust.getAdid(), beat.get("adjustId").getAsString());

        // The player leaves the game: no beats while it is in the background, they come again on return.
        host.pause().stop();
        Thread.sleep(1000); // beats sent before have landed
        int beatsAway = backend.heartbeats().size();
        // Three minutes of main-looper time would fire any beat the timer posts, and none may
        // arrive while the game is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Real time is needed as well, because a beat goes out over the network; the count is
        // compared after this sleep.
        Thread.sleep(1000);
        assertEquals(beatsAway, backend.heartbeats().size());
        host.start().resume();
        // After resuming, one minute of looper time must be enough to bring a new beat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> backend.heartbeats().size() > beatsAway);
    }

    // ---------------------------------------------------------------- push token and Adjust id

    @Test
    public void loginLinksTheAdjustIdAndPushTokenToTheUser() {
        GoatUser user = quickLogin();
        // Login links both ids to the user. The test waits until both maps hold the user id, then
        // compares them with the values Adjust and FirebaseMessaging report.
        await(() -> backend.adjustIds().containsKey(user.getUserId()) && backend.pushTokens().containsKey(user.getUserId()));
        assertEquals(Adjust.getAdid(), backend.adjustIds().get(user.getUserId()));
        assertEquals(FirebaseMessaging.getCurrentToken(), backend.pushTokens().get(user.getUserId()));
    }

    @Test
    public void uploadCloudMessageTokenSendsTheTokenOnRequest() {
        GoatUser user = quickLogin();
        await(() -> backend.pushTokens().containsKey(user.getUserId()));
        // The device's FCM token changes after the login upload.
        FirebaseMessaging.setToken("fresh-token");
        // Clearing the cached token string and calling firebaseToken makes the SDK pick up the new
        // token before the upload.
        AdditionalFeatures.firebaseTokenString = "";
        GoatFirebase.firebaseToken();
        idle();
        Recorder<None> rec = new Recorder<>();
        GoatSDK.getInstance().uploadCloudMessageToken(activity, rec);
        assertEquals("success:success", rec.await());
        // The upload replaces the token stored at login for this user.
        assertEquals("fresh-token", backend.pushTokens().get(user.getUserId()));
    }

    @Test
    public void uploadCloudMessageTokenRefusesWithoutLoginOrToken() {
        Recorder<None> rec = new Recorder<>();
        // Without a signed-in user the upload is refused with a toast, and the callback is never
        // called.
        GoatSDK.getInstance().uploadCloudMessageToken(activity, rec);
        idle();
        assertEquals("Sorry, please login again", ShadowToast.getTextOfLatestToast());
        assertTrue(rec.calls.isEmpty());

        quickLogin();
        // With the token fetch failing and the cached string empty, the upload reports failure -1
        // instead of sending an empty token.
        FirebaseMessaging.setTokenFailure(new Exception("no play services"));
        AdditionalFeatures.firebaseTokenString = "";
        GoatSDK.getInstance().uploadCloudMessageToken(activity, rec);
        assertEquals("failure:-1:firebase token is empty", rec.await());
    }

    // ---------------------------------------------------------------- crash-report notes

    @Test
    public void crashReportNotesReachCrashlytics() {
        GoatSDKWrapper.FirebaseSetUserId("u-42");
        GoatSDKWrapper.FirebaseSetCustomKey("stage", "boss");
        GoatSDKWrapper.FirebaseLog("entered dungeon");
        // idle lets any posted work run before Crashlytics' recorded user id, keys and log lines
        // are read.
        idle();
        assertEquals("u-42", FirebaseCrashlytics.getRecordedUserId());
        assertEquals("boss", FirebaseCrashlytics.getCustomKeys().get("stage"));
        assertEquals(List.of("entered dungeon"), FirebaseCrashlytics.getLogs());
    }

    // ---------------------------------------------------------------- cloud custom data

    @Test
    public void cloudCustomDataIsSavedForTheUser() {
        GoatUser user = quickLogin();
        Recorder<None> rec = new Recorder<>();
        GoatSDK.getInstance().setCloudCustomData(activity, "{\"coins\":5}", rec);
        assertTrue(rec.await(), rec.await().startsWith("success:"));
        // The JSON string is stored for the user exactly as passed.
        assertEquals("{\"coins\":5}", backend.cloudData().get(user.getUserId()));
    }

    @Test
    public void cloudCustomDataWithoutLoginFailsWithTokenInvalid() {
        // The map's size is compared rather than its contents, so data saved for other users does
        // not matter.
        int savedBefore = backend.cloudData().size();
        Recorder<None> rec = new Recorder<>();
        GoatSDK.getInstance().setCloudCustomData(activity, "{\"coins\":5}", rec);
        // Without a login the call fails with code 101, and the backend stores nothing.
        assertTrue(rec.await(), rec.await().startsWith("failure:101:"));
        assertEquals(savedBefore, backend.cloudData().size());
    }

    // ---------------------------------------------------------------- language

    @Test
    public void setLanguageIsReadBackAndAValueWithoutUnderscoreIsRefused() {
        GoatSDKWrapper.SetLanguage("ja_JP");
        idle();
        assertEquals("ja_JP", GoatSDKWrapper.GetLanguage());
        // en has no underscore, so it is refused with a toast and the earlier ja_JP stays in
        // effect.
        GoatSDKWrapper.SetLanguage("en");
        idle();
        assertEquals("Language format is invalid", ShadowToast.getTextOfLatestToast());
        assertEquals("ja_JP", GoatSDKWrapper.GetLanguage());
    }

    @Test
    public void setLanguageInEfunModeGoesToEfun() {
        efunLogin();
        GoatSDKWrapper.SetLanguage("zh_TW");
        idle();
        // In Efun mode zh_TW is passed to Efun as its zh_HK language value.
        assertEquals(EfunLanguageEnum.zh_HK, EfunSDK.getInstance().getLanguage());
    }

    // ---------------------------------------------------------------- device ids

    @Test
    public void deviceIdsPlatformAndVersion() {
        GoatSDK sdk = GoatSDK.getInstance();
        assertEquals("5f1e2d3c4b5a6978", sdk.getAndroidId(activity));
        String deviceId = sdk.getDeviceId(activity);
        assertFalse(deviceId == null || deviceId.isEmpty());
        assertEquals("GooglePlay", sdk.getPlatform(activity));
        assertEquals("3.0.15.5", sdk.getSdkVersion());
        // No Efun login has happened in this test, so the Efun branch is off.
        assertFalse(sdk.isUseEfunSDK(activity));

        // Google's advertising id, the same on every read.
        await(() -> !TextUtils.isEmpty(sdk.getAdvertisingId(activity)));
        String adId = sdk.getAdvertisingId(activity);
        assertEquals(adId, sdk.getAdvertisingId(activity));
    }

    @Test
    public void huaweiAdvertisingIdFallsBackToTheOaid() throws Exception {
        // The OAID, the missing Google services and the Huawei platform are all set before
        // launchGame, so start-up sees them.
        AdvertisingIdClient.setId("oaid-1234");
        // A Huawei device has no Google Play services, so no Google advertising id.
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
        MetaData.getInstance(app).setValue("GOAT_PLATFORM", "Huawei");
        launchGame();
        await(() -> "oaid-1234".equals(GoatSDK.getInstance().getAdvertisingId(activity)));
        assertEquals("Huawei", GoatSDK.getInstance().getPlatform(activity));
    }

    @Test
    public void efunDeviceIdComesFromEfun() throws Exception {
        startWamGbGame();
        efunLogin();
        // After the Efun login, getDeviceId returns Efun's UUID instead of the SDK's own id.
        EfunLocalUtil.setEfunUUid("efun-uuid-1");
        assertEquals("efun-uuid-1", GoatSDK.getInstance().getDeviceId(activity));
        // After a restart the stored choice holds before the switch is asked again.
        startWamGbGame();
        // efunLogin is not run again after the restart, so this id must come from state kept
        // across processes.
        assertEquals("efun-uuid-1", GoatSDK.getInstance().getDeviceId(activity));
    }

    /** The WAM-GB game's process starts (anew) on this device. */
    private void startWamGbGame() throws Exception {
        // newProcess comes first so the WAM-GB setting and the launch apply to a fresh start.
        newProcess();
        wamGb();
        launchGame();
    }

    // ---------------------------------------------------------------- device figures

    @Test
    public void deviceFiguresForUnity() {
        assertTrue(GoatSDKWrapper.GetUsableSpace(app.getFilesDir().getPath()) > 0);
        // A path that does not exist yields 0 usable bytes rather than an error.
        assertEquals(0, GoatSDKWrapper.GetUsableSpace("/no/such/partition"));
        // The CPU model string ends with & followed by Build.HARDWARE.
        assertTrue(GoatSDKWrapper.GetCPUModel().endsWith("&" + Build.HARDWARE));
    }

    @Test
    @Config(shadows = BigPssDebug.class)
    public void pssAboveTwoGibibytesDoesNotOverflow() {
        // 3 000 000 KB × 1024 is 3 072 000 000 bytes, above the int limit of 2 147 483 647, so the
        // expected value holds only if the product is computed as a long.
        assertEquals(3_000_000L * 1024, GoatSDKWrapper.GetPss());
    }

    /** A process whose proportional set size is 3 000 000 KB. */
    @Implements(Debug.class)
    public static class BigPssDebug extends ShadowDebug {
        @Implementation
        protected static void getMemoryInfo(Debug.MemoryInfo info) {
            // Only dalvikPss is written; other fields of the passed MemoryInfo are left as they
            // are.
            info.dalvikPss = 3_000_000;
        }
    }
}

/*
 * Drives the SDK's sign-in and sign-out paths end to end under Robolectric. Each test calls a
 * public entry point, either GoatSDK or the Unity bridge GoatSDKWrapper, and clicks through the
 * activity pages that open, if any. It then checks the callback text captured by a Recorder or
 * UnityRecorder and the state left in AuthManager, WamStorage, the file cache or the local account
 * database. The helpers build shared setup: accountUser registers a backend account and signs it
 * in, rememberAndSwitchToAVisitor stores that account as remembered and replaces the session with
 * a visitor, and signInForm opens the membership manager's switch page. The SDK drops a repeat of
 * the same action within a second, so any test that retries an action calls pastClickLock between
 * the attempts.
 */
package com.velsavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.storage.WamStorage;
import com.velsavik.sdk.ui.GoatMembershipActivity;
import org.robolectric.shadows.ShadowDialog;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ucenter.persistent.AccountEntity;
import com.velsavik.sdk.ucenter.ui.GoatUserCenterActivity;
import com.velsavik.sdk.ucenter.widget.AccountChooseWidget;
import com.velsavik.sdk.ucenter.widget.captcha.CaptchaView;

import java.util.ArrayList;
import java.util.List;

import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.sdk.entrance.EfunSDK;
import com.facebook.FacebookServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.storage.ConfigStorage;
import com.velsavik.sdk.unity.GoatSDKWrapper;
import com.velsavik.sdk.unity.LogType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Initialisation, activity results, log, the sign-in forms and logout. */
public class SignInJobsTest extends JobTest {

    /**
     * Counter shared by every test in the class, used only by newEmail so each address it builds
     * differs from the others made in the same run.
     */
    private static int seq;

    /** Waits out the click lock (a repeat of the same action within 1 s is dropped). */
    private static void pastClickLock() throws InterruptedException {
        // 1100 ms rather than exactly 1000 leaves a margin, so the retried action lands clearly
        // after the lock window has closed.
        Thread.sleep(1100);
    }

    private static String newEmail() {
        // Pre-increment makes the first address signin1_<nanoTime>@mail.test. The counter keeps
        // calls apart within one JVM, and the nanoTime part differs between runs.
        return "signin" + (++seq) + "_" + System.nanoTime() + "@mail.test";
    }

    /** The view of the page on top (pages are added, not replaced). */
    private static View page(FragmentActivity a) {
        // Runs pending main-looper work first, so a page added by the last click is already in the
        // fragment list when it is read.
        idle();
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        // The newest page is the last fragment in the list. On an empty list the index is -1 and
        // the call fails, so this is used only after the activity has shown a page.
        return fragments.get(fragments.size() - 1).getView();
    }

    /** Signs in with a new e-mail/password account and returns it. */
    private GoatUser accountUser(String email) {
        backend.createAccount(email, "pw12345");
        Recorder<GoatUser> in = new Recorder<>();
        GoatSDK.getInstance().signInWithAccount(activity, email, "pw12345", in);
        // await() returns the recorded outcome as text. It is passed as the assertion message, so
        // a failed sign-in shows the reply, and success is recognised only by its success: prefix.
        assertTrue(in.await(), in.await().startsWith("success:"));
        // data holds the GoatUser that came with the success callback.
        return in.data;
    }

    /** Remembers the account on this device as a Goat ID sign-in with "remember" ticked does, then signs in a visitor. */
    private void rememberAndSwitchToAVisitor(GoatUser user, String email) {
        // The row holds what a remembered sign-in needs: the user id, the e-mail to show and the
        // token of the session just opened.
        AccountEntity entity = new AccountEntity();
        entity.userId = user.getUserId();
        entity.email = email;
        entity.token = user.getToken();
        UserCenter.getLocalDatabase(app).insertOrUpdate(entity);
        Recorder<GoatUser> visitor = new Recorder<>();
        // defaultLogin replaces the session with a visitor. The next assertion checks that the
        // remembered user is no longer current, which lets later tests tell a sign-in with the
        // stored token apart from the session that was already open.
        GoatSDK.getInstance().defaultLogin(activity, visitor);
        assertTrue(visitor.await(), visitor.await().startsWith("success:"));
        assertTrue(!user.getUserId().equals(AuthManager.currentLoginUser(app).getUserId()));
    }

    @Test
    public void loginByGoatSignsInWithTheRememberedAccountsOwnToken() {
        String email = newEmail();
        GoatUser remembered = accountUser(email);
        rememberAndSwitchToAVisitor(remembered, email);
        UnityRecorder unity = new UnityRecorder();
        // LoginByGoat opens the user center. The test picks up the started activity and its top
        // page, the quick-login page listing remembered accounts.
        GoatSDKWrapper.LoginByGoat(unity);
        GoatUserCenterActivity uc = startedActivity(GoatUserCenterActivity.class);
        View quick = page(uc);
        // The widget's content is filled in after the page is created, so the click waits until it
        // shows this test's e-mail.
        await(() -> email.equals(((AccountChooseWidget) quick.findViewById(R.id.tv_account_to_login)).getContent()));
        quick.findViewById(R.id.btn_account_choose).performClick();
        String result = unity.await("OnLoginResult");
        // A result starting with 0 is the success form the tests check throughout.
        assertTrue(result, result.startsWith("OnLoginResult(0, "));
        // The session belongs to the remembered user again, not the visitor, so the token stored
        // in the database row was used.
        assertEquals(remembered.getUserId(), AuthManager.currentLoginUser(app).getUserId());
        assertTrue(uc.isFinishing());
    }

    @Test
    public void deletingTheRememberedAccountForgetsIt() {
        String email = newEmail();
        rememberAndSwitchToAVisitor(accountUser(email), email);
        GoatSDKWrapper.LoginByGoat(new UnityRecorder());
        GoatUserCenterActivity uc = startedActivity(GoatUserCenterActivity.class);
        View quick = page(uc);
        AccountChooseWidget widget = quick.findViewById(R.id.tv_account_to_login);
        await(() -> email.equals(widget.getContent()));
        // Clicking the widget opens a popup list of remembered accounts. idle lets the popup show
        // before it is looked up.
        widget.performClick();
        idle();
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_account_more);
        // Row 0 is built straight from the adapter and its delete icon clicked. Only this one
        // account was remembered, so row 0 is it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_account_choose_delete).performClick();
        idle();
        // With no account left to choose, the confirm button is disabled.
        assertFalse(quick.findViewById(R.id.btn_account_choose).isEnabled());
        List<List<AccountEntity>> rows = new ArrayList<>();
        // getList answers through a callback, so its result is collected into a list and awaited.
        // A null or empty row list both count as the account being forgotten.
        UserCenter.getLocalDatabase(app).getList(uc, new GoatIDispatcherSuccess<List<AccountEntity>>() {
            @Override
            public void onSuccess(String msg, List<AccountEntity> data) {
                rows.add(data);
            }
        });
        await(() -> !rows.isEmpty());
        assertTrue(rows.get(0) == null || rows.get(0).isEmpty());
    }

    @Test
    public void loginByGoatSignsInWithTheEmailedCodeOnly() throws Exception {
        String email = newEmail();
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.LoginByGoat(unity);
        GoatUserCenterActivity uc = startedActivity(GoatUserCenterActivity.class);
        View login = page(uc);
        ((EditText) login.findViewById(R.id.et_email_address)).setText(email);
        ((CheckBox) login.findViewById(R.id.cb_agree_scheme)).setChecked(true);
        // With an e-mail typed and the terms box ticked, confirm requests a code and adds a new
        // page. The await spots the change by comparing the top page's view with the form's.
        login.findViewById(R.id.btn_login_confirm).performClick();
        await(() -> page(uc) != login);
        View captcha = page(uc);
        // lastCode returns the code the backend issued for that address.
        String code = backend.lastCode(email);
        EditText typed = ((CaptchaView) captcha.findViewById(R.id.et_email_address)).getEditText();
        // The wrong code is made to differ from the real one: 111111 if the issued code is 000000,
        // otherwise 000000.
        typed.setText(code.equals("000000") ? "111111" : "000000");
        captcha.findViewById(R.id.btn_captcha_confirm).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("verification code is wrong or expired", ShadowToast.getTextOfLatestToast());
        // A rejected code only shows a toast; nothing is sent to Unity.
        assertNull(unity.find("OnLoginResult"));
        // A second press of the same confirm button within a second would be ignored without this
        // wait.
        pastClickLock();
        typed.setText(code);
        captcha.findViewById(R.id.btn_captcha_confirm).performClick();
        String result = unity.await("OnLoginResult");
        assertTrue(result, result.startsWith("OnLoginResult(0, "));
        // The signed-in user carries the e-mail the code was sent to.
        assertEquals(email, AuthManager.currentLoginUser(app).getEmail());
    }

    /** Opens the WAM-GB account manager and its switch page, then the given sign-in form. */
    private View signInForm(Recorder<GoatUser> change, int formButton) {
        // The game id meta-data is set before the manager starts, so it is in place when the
        // manager builds its pages.
        MetaData.getInstance(app).setValue("GOAT_GAME_ID", "10002");
        // Only the change-account recorder is kept; the other two callbacks get throwaway
        // recorders.
        GoatSDK.getInstance().membershipManager(activity, new GoatRole(), change, new Recorder<>(), new Recorder<>());
        GoatMembershipActivity m = startedActivity(GoatMembershipActivity.class);
        // Each step reads the top page again, because every click adds a new fragment on top. The
        // last one returned is the chosen form.
        page(m).findViewById(R.id.goat_btn_global_login_mgr_switch).performClick();
        page(m).findViewById(formButton).performClick();
        return page(m);
    }

    private static void fill(View form, String name, String password) {
        ((EditText) form.findViewById(R.id.et_global_login_email_login_email)).setText(name);
        ((EditText) form.findViewById(R.id.et_global_login_email_login_pwd)).setText(password);
        // Idling after the click means a toast from local validation is already shown when the
        // caller checks it. Replies from the backend still need an await.
        form.findViewById(R.id.btn_global_login_email_login_confirm).performClick();
        idle();
    }

    @Test
    public void emailFormSignsInWithTheRightPasswordAndRemembersTheLogin() {
        String email = newEmail();
        String userId = backend.createAccount(email, "pw12345");
        Recorder<GoatUser> change = new Recorder<>();
        View form = signInForm(change, R.id.btn_global_login_switch_email);
        fill(form, email, "");
        // An empty password is refused before any request, so its toast is checked at once.
        assertEquals(app.getString(R.string.goat_toast_empty_pwd), ShadowToast.getTextOfLatestToast());
        fill(form, email, "wrong");
        // A wrong password goes to the backend, so the test waits for the reply toast.
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in fires no change callback.
        assertTrue(change.calls.isEmpty());
        fill(form, email, "pw12345");
        assertTrue(change.await(), change.await().startsWith("success:"));
        assertEquals(userId, change.data.getUserId());
        // What QuickLogin reads back to sign in again is what was typed.
        assertEquals(email, WamStorage.getLoginName(app));
        // The password is stored as typed, next to the login name.
        assertEquals("pw12345", WamStorage.getLoginPassword(app));
    }

    @Test
    public void accountFormSignsInAndRemembersTheLogin() {
        String email = newEmail();
        String userId = backend.createAccount(email, "pw12345");
        Recorder<GoatUser> change = new Recorder<>();
        View form = signInForm(change, R.id.btn_global_login_switch_account);
        // An empty name is refused locally with its own toast, even though the password is valid.
        fill(form, "", "pw12345");
        assertEquals(app.getString(R.string.goat_global_login_email_toast_empty_name), ShadowToast.getTextOfLatestToast());
        fill(form, email, "pw12345");
        assertTrue(change.await(), change.await().startsWith("success:"));
        assertEquals(userId, change.data.getUserId());
        // This form stores the typed name and password in the same way as the e-mail form.
        assertEquals(email, WamStorage.getLoginName(app));
        assertEquals("pw12345", WamStorage.getLoginPassword(app));
    }

    @Test
    public void profileLogoutButtonSignsOutAndTellsUnity() {
        // A signed-in account is needed for the user center to offer the logout button.
        accountUser(newEmail());
        // A bare token that an earlier SDK version kept on this device.
        Cache.getInstance().getFileCache(app).writeString("goat_user_token", "gt old-token");
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.GoatUserCenter("r1", "Role", 3, "s1", "Server", unity);
        GoatUserCenterActivity uc = startedActivity(GoatUserCenterActivity.class);
        idle();
        View logout = uc.findViewById(R.id.btn_user_center_account_logout);
        // The click waits until the page has enabled the button.
        await(logout::isEnabled);
        logout.performClick();
        // Logout asks for confirmation in a dialog, and its confirm button completes the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        assertEquals("OnLogoutSuccess()", unity.await("OnLogoutSuccess"));
        assertFalse(AuthManager.accessTokenIsExist(app));
        assertTrue(uc.isFinishing());
    }

    @Test
    public void secondQuickLoginRefreshesTheStoredToken() throws Exception {
        UnityRecorder first = new UnityRecorder();
        GoatSDKWrapper.QuickLogin(first);
        // The first call signs in a visitor. Awaiting the OnLoginResult(0 prefix requires that it
        // succeeds.
        first.await("OnLoginResult(0");
        GoatUser stored = AuthManager.currentLoginUser(app);
        // Without this wait the second QuickLogin would fall inside the click lock and be dropped.
        pastClickLock();
        UnityRecorder second = new UnityRecorder();
        GoatSDKWrapper.QuickLogin(second);
        String result = second.await("OnLoginResult");
        assertTrue(result, result.startsWith("OnLoginResult(0, "));
        // A token refresh keeps the user and its token; a new visitor login would issue a new token.
        assertEquals(stored.getUserId(), AuthManager.currentLoginUser(app).getUserId());
        assertEquals(stored.getToken(), AuthManager.currentLoginUser(app).getToken());
    }

    /** Makes this a WAM-GB build whose backend switches sign-in to Efun. */
    private void wamGbWithEfunSwitch() {
        wamGb();
        // The backend's SDK switch names efun, which sends sign-in through EfunSDK.
        backend.setSdkSwitch("efun");
    }

    /** Signs in through the Efun stand-in firing its login listener with code 1000. */
    private String efunQuickLogin() {
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.QuickLogin(unity);
        // On this branch QuickLogin hands over to EfunSDK. The test waits until that login call is
        // recorded before completing it.
        await(() -> EfunSDK.getInstance().getLastLogin() != null);
        // The test plays Efun's side by calling the recorded listener itself. It passes code 1000,
        // message efun ok and Efun id 7700123, values the callers read back.
        EfunSDK.getInstance().getLastLogin().getLoginListener().onFinishLoginProcess(
                new LoginParameters("1000", "efun ok", 7700123L, "sig", 1700000000L, "efun"));
        return unity.await("OnLoginResult");
    }

    @Test
    public void quickLoginOnWamGbSignsInThroughEfun() {
        wamGbWithEfunSwitch();
        String result = efunQuickLogin();
        // The Unity message carries Efun's message efun ok after the 0 code.
        assertTrue(result, result.startsWith("OnLoginResult(0, efun ok, "));
        // The Efun numeric id is kept on the user as text.
        assertEquals("7700123", AuthManager.currentLoginUser(app).getEfunId());
    }

    @Test
    public void logoutOnTheEfunBranchGoesThroughEfun() {
        wamGbWithEfunSwitch();
        efunQuickLogin();
        Recorder<None> out = new Recorder<>();
        GoatSDK.getInstance().logout(activity, out);
        // Logout on this branch is handed to EfunSDK. The SDK's callback stays silent until Efun's
        // logout listener fires.
        assertNotNull(EfunSDK.getInstance().getLastLogout());
        assertTrue(out.calls.isEmpty());
        EfunSDK.getInstance().getLastLogout().getLogoutListener().afterLogout();
        assertEquals("success:Logout successfully", out.await());
    }

    @Test
    public void initSdkFetchesTheConfigAndSendsTheInstallLog() {
        // The config arrives asynchronously. Once its cs url is set, it must be the backend's base
        // url followed by cs.
        await(() -> ConfigStorage.getCfg().getCsUrl() != null);
        assertEquals(backend.baseUrl() + "cs", ConfigStorage.getCfg().getCsUrl());
        await(() -> backend.logs().toString().contains("goat_install_log"));
        // The install log is both sent to the backend and marked in the file cache, whose flag
        // under the same key turns true.
        await(() -> Cache.getInstance().getFileCache(app).readBoolean("goat_install_log"));
    }

    @Test
    public void googleSignInCompletesThroughOnActivityResult() {
        // The account id is unique per run through nanoTime. The display name Gina is what the
        // result is later searched for.
        GoogleSignIn.setAccount("g-" + System.nanoTime(), "id-token", newEmail(), "Gina");
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.LoginByThird("google", unity);
        idle();
        // Google sign-in runs through a started activity, so no result exists until
        // answerStartedForResult delivers that activity's answer.
        assertNull(unity.find("OnLoginResult"));
        answerStartedForResult();
        String result = unity.await("OnLoginResult");
        assertTrue(result, result.startsWith("OnLoginResult(0, "));
        assertTrue(result, result.contains("Gina"));
    }

    @Test
    public void facebookSignInCompletesThroughOnActivityResult() {
        String fbId = "fb-" + System.nanoTime();
        // The Facebook id is made unique per run so a fresh Goat user is created for it.
        FacebookServer.setAccount(fbId, "fb-token", "Fay", newEmail(), null);
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.LoginByThird("facebook", unity);
        idle();
        assertNull(unity.find("OnLoginResult"));
        answerStartedForResult();
        String result = unity.await("OnLoginResult");
        assertTrue(result, result.startsWith("OnLoginResult(0, "));
        GoatUser user = AuthManager.currentLoginUser(app);
        // The Unity result carries the Goat user id the Facebook account was signed in as.
        assertTrue(result, result.contains(user.getUserId()));
    }

    @Test
    public void signInWithAccountAcceptsTheRightPasswordOnly() throws Exception {
        String email = newEmail();
        String userId = backend.createAccount(email, "s3cret!");
        Recorder<GoatUser> wrong = new Recorder<>();
        GoatSDK.getInstance().signInWithAccount(activity, email, "wrong", wrong);
        // The wrong password is reported through the callback as failure 1003.
        assertTrue(wrong.await(), wrong.await().startsWith("failure:1003:"));
        // Without this wait the next signInWithAccount within a second would be dropped by the
        // click lock.
        pastClickLock();
        Recorder<GoatUser> empty = new Recorder<>();
        GoatSDK.getInstance().signInWithAccount(activity, email, "", empty);
        // An empty password is refused before any request: only a toast is shown, and the recorder
        // stays empty.
        idle();
        assertEquals("username or password is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.calls.isEmpty());
        Recorder<GoatUser> right = new Recorder<>();
        GoatSDK.getInstance().signInWithAccount(activity, email, "s3cret!", right);
        assertTrue(right.await(), right.await().startsWith("success:"));
        assertEquals(userId, right.data.getUserId());
        assertEquals(userId, AuthManager.currentLoginUser(app).getUserId());
    }

    @Test
    public void logoutSignsOutThroughTheBackend() {
        String email = newEmail();
        backend.createAccount(email, "pw12345");
        Recorder<GoatUser> in = new Recorder<>();
        GoatSDK.getInstance().signInWithAccount(activity, email, "pw12345", in);
        assertTrue(in.await(), in.await().startsWith("success:"));
        Recorder<None> out = new Recorder<>();
        // Unlike the profile-button test, this signs out through GoatSDK.logout directly and then
        // checks that no access token remains stored.
        GoatSDK.getInstance().logout(activity, out);
        assertTrue(out.await(), out.await().startsWith("success:"));
        assertFalse(AuthManager.accessTokenIsExist(app));
    }

    @Test
    public void logLinesReachUnityAfterInitLog() {
        UnityRecorder unity = new UnityRecorder();
        // This line is logged before InitLog registers a receiver, so it is expected not to reach
        // Unity.
        GoatSDKWrapper.Log(LogType.Log, "dropped");
        GoatSDKWrapper.InitLog(unity);
        GoatSDKWrapper.Log(LogType.Warning, "hello");
        // A Warning line reaches Unity as level 2 in the OnLog message.
        assertEquals("OnLog(2, hello)", unity.find("OnLog(2"));
        assertEquals(null, unity.find("OnLog(3, dropped"));
    }

    @Test
    public void quickLoginSignsInAVisitorWithAToken() {
        UnityRecorder unity = new UnityRecorder();
        // A visitor needs no account: QuickLogin alone opens a session whose user id appears in
        // the Unity result.
        GoatSDKWrapper.QuickLogin(unity);
        String result = unity.await("OnLoginResult");
        assertTrue(result, result.startsWith("OnLoginResult(0, "));
        GoatUser user = AuthManager.currentLoginUser(app);
        assertNotNull(user);
        assertTrue(result, result.contains(user.getUserId()));
    }
}

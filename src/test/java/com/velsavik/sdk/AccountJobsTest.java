/*
 * Drives account flows end to end through the backend and the shadowed Android from the JobTest
 * base. Each test either calls the SDK API with Recorder callbacks and checks the recorded
 * "success…" or "failure:code:…" string, or starts an SDK activity and clicks through its
 * fragments by view id. The UI helpers always act on the topmost fragment that has a view and idle
 * before acting, so posted UI work finishes between steps. Fresh e-mail addresses from a static
 * counter keep tests from reusing accounts the backend already holds, and several tests scan the
 * logs to check that codes and signs never appear there.
 */
package com.velsavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.sdk.entrance.EfunSDK;
import com.facebook.FacebookServer;
import com.google.gson.JsonObject;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.ucenter.ui.GoatUserCenterActivity;
import com.velsavik.sdk.ucenter.ui.fgts.BindVisitorFgt;
import com.velsavik.sdk.ucenter.ui.fgts.CaptchaFgt;
import com.velsavik.sdk.ucenter.ui.fgts.LoadBindFgt;
import com.velsavik.sdk.ucenter.ui.fgts.RegisterSuccessFgt;
import com.velsavik.sdk.ucenter.ui.fgts.SetUserInfoFgt;
import com.velsavik.sdk.ucenter.widget.captcha.CaptchaView;
import com.velsavik.sdk.ui.GoatMembershipActivity;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.velsavik.sdk.ui.membership.SwitchLoginAfterLogoutFgt;
import com.velsavik.sdk.unity.GoatSDKWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Goat ID registration and binding, third-party and e-mail binding, passwords, the membership UI. */
public class AccountJobsTest extends JobTest {

    private static int seq;

    private static String email() {
        return "acct" + (++seq) + "@mail.test";
    }

    /**
     * Fails the test, with the recorded string as its message, unless the result starts with
     * "success", then returns the user the callback received.
     */
    private GoatUser signInWithAccount(String email, String pwd) {
        Recorder<GoatUser> rec = new Recorder<>();
        GoatSDK.getInstance().signInWithAccount(activity, email, pwd, rec);
        assertTrue(rec.await(), rec.await().startsWith("success"));
        return rec.data;
    }

    /**
     * Sends the code through the SDK, then reads the code the backend stored for this address
     * under the "bind_email" purpose, so no test has to guess it.
     */
    private String sendGuardCode(String email) {
        Recorder<None> rec = new Recorder<>();
        GoatSDK.getInstance().sendGuardCode(activity, email, rec);
        assertTrue(rec.await(), rec.await().startsWith("success"));
        return backend.lastCode(email, "bind_email");
    }

    /** A user's next tap comes later than the SDK's 800 ms click lock on the same action. */
    private static void pause() {
        try {
            // 850 ms is 50 ms past the 800 ms lock, so the next click is not dropped as a repeat.
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks from the end of the list, so the fragment added last that still has a view wins;
     * fragments without a view are skipped, and null comes back when none has one.
     */
    private static Fragment top(FragmentActivity a) {
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getView() != null) {
                return fragments.get(i);
            }
        }
        return null;
    }

    private static void awaitTop(FragmentActivity a, Class<? extends Fragment> cls) {
        // Polls until the top fragment is a cls; isInstance is false for null, so an empty screen
        // keeps the wait going.
        await(() -> cls.isInstance(top(a)));
    }

    private static <V extends View> V view(FragmentActivity a, int id) {
        // Idles first so pending fragment transactions have committed and the top fragment is the
        // current page.
        idle();
        // Searches only the top fragment, so the same id on a covered page is not found; a null
        // top fragment throws here before the assert.
        V v = top(a).getView().findViewById(id);
        assertNotNull("no view " + id + " on " + a.getSupportFragmentManager().getFragments(), v);
        return v;
    }

    private static void click(FragmentActivity a, int id) {
        // performClick runs the view's own listener, click locks included, and idle then lets the
        // posted work settle.
        view(a, id).performClick();
        idle();
    }

    /**
     * Sets the text directly, with no keyboard or focus events.
     */
    private static void type(FragmentActivity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Visitor -> login with an e-mail -> code page, as binding a guest and switching to an existing Goat ID start. */
    private GoatUserCenterActivity enterCodeForLogin(UnityRecorder unity, String email) {
        // Opens the user centre for role r1 on server s1 with the Unity recorder as its callback;
        // the started activity is then taken from the shadow.
        GoatSDKWrapper.GoatUserCenter("r1", "Hero", 3, "s1", "Server 1", unity);
        GoatUserCenterActivity uc = startedActivity(GoatUserCenterActivity.class);
        click(uc, R.id.btn_login_choose);
        type(uc, R.id.et_email_address, email);
        click(uc, R.id.btn_login_confirm);
        awaitTop(uc, CaptchaFgt.class);
        // The code page reuses the id et_email_address for its CaptchaView, and the code comes
        // from the backend under "goat_login".
        this.<CaptchaView>view(uc, R.id.et_email_address).getEditText().setText(backend.lastCode(email, "goat_login"));
        click(uc, R.id.btn_captcha_confirm);
        return uc;
    }

    @Test
    public void registerGoatIdThroughUserCentreScreens() {
        signInVisitor();
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.GoatUserCenter("r1", "Hero", 3, "s1", "Server 1", unity);
        GoatUserCenterActivity uc = startedActivity(GoatUserCenterActivity.class);
        click(uc, R.id.btn_reg_choose);
        click(uc, R.id.tv_topbar_right);
        String email = email();
        type(uc, R.id.et_email_address, email);
        type(uc, R.id.et_email_address_confirm, email);
        click(uc, R.id.btn_reg_confirm);
        awaitTop(uc, CaptchaFgt.class);
        this.<CaptchaView>view(uc, R.id.et_email_address).getEditText().setText(backend.lastCode(email, "goat_register"));
        click(uc, R.id.btn_captcha_confirm);

        // Binding is reported to Unity before the profile page shows, and the payload must name
        // the goat binding type.
        String bound = unity.await("OnBindSuccess");
        assertTrue(bound, bound.contains("\"bindingType\":\"goat\""));
        awaitTop(uc, SetUserInfoFgt.class);
        type(uc, R.id.et_initial_data_nick, "Newbie");
        click(uc, R.id.btn_confirm_data);
        awaitTop(uc, RegisterSuccessFgt.class);
        // The nickname must reach the stored login user, not just the screen.
        assertEquals("Newbie", AuthManager.currentLoginUser(app).getNick());
        click(uc, R.id.btn_reg_confirm_confirm);
        // The last confirm finishes the whole user centre.
        assertTrue(uc.isFinishing());
    }

    @Test
    public void bindGuestToGoatIdEmail() {
        GoatUser guest = signInVisitor();
        UnityRecorder unity = new UnityRecorder();
        String email = email();
        GoatUserCenterActivity uc = enterCodeForLogin(unity, email);
        String code = backend.lastCode(email, "goat_login");
        // The code typed on the code page must not appear in any VelsaVik log line.
        assertTrue(ShadowLog.getLogsForTag("VelsaVik").stream().noneMatch(log -> log.msg.contains(code)));
        awaitTop(uc, BindVisitorFgt.class);
        click(uc, R.id.btn_select_positive);

        String bound = unity.await("OnBindSuccess");
        // The payload carries the guest's own user id, so the guest account itself was bound
        // rather than replaced.
        assertTrue(bound, bound.contains(guest.getUserId()) && bound.contains("\"bindingType\":\"goat\""));
        assertTrue(uc.isFinishing());
    }

    @Test
    public void switchToExistingGoatIdReturns1688() {
        String email = email();
        // With an account already on this e-mail, the code login leads to the LoadBindFgt page
        // instead of binding the guest.
        String owner = backend.createAccount(email, "secret1");
        signInVisitor();
        wamGb();
        UnityRecorder unity = new UnityRecorder();
        GoatUserCenterActivity uc = enterCodeForLogin(unity, email);
        awaitTop(uc, LoadBindFgt.class);
        click(uc, R.id.btn_select_positive);

        String login = unity.await("OnLoginResult");
        // The login result has status 0, an empty second field and the owner's id.
        assertTrue(login, login.startsWith("OnLoginResult(0, , ") && login.contains(owner));
        // The user centre must finish with result code 1688, read through its shadow, and the
        // stored login user must now be the owner.
        assertEquals(1688, shadowOf(uc).getResultCode());
        assertEquals(owner, AuthManager.currentLoginUser(app).getUserId());
    }

    @Test
    public void wrongEmailCodeKeepsTheCodePage() {
        signInVisitor();
        GoatSDKWrapper.GoatUserCenter("r1", "Hero", 3, "s1", "Server 1", new UnityRecorder());
        GoatUserCenterActivity uc = startedActivity(GoatUserCenterActivity.class);
        click(uc, R.id.btn_login_choose);
        String email = email();
        type(uc, R.id.et_email_address, email);
        click(uc, R.id.btn_login_confirm);
        awaitTop(uc, CaptchaFgt.class);
        String code = backend.lastCode(email, "goat_login");
        // Picks a code that cannot match: "111111" when the real code is "000000", otherwise
        // "000000".
        this.<CaptchaView>view(uc, R.id.et_email_address).getEditText().setText(code.equals("000000") ? "111111" : "000000");
        click(uc, R.id.btn_captcha_confirm);

        // Waits for any toast, then checks its text and that the code page is still on top.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("verification code is wrong or expired", ShadowToast.getTextOfLatestToast());
        assertTrue(top(uc) instanceof CaptchaFgt);
    }

    @Test
    public void bindFacebookThroughWrapper() {
        // Sets the account FacebookServer hands back for this login.
        FacebookServer.setAccount("fb-4242", "fb-token", "Fb Player", "fb@mail.test", "https://pic.test/fb.png");
        GoatUser guest = signInVisitor();
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.BindWithThird("facebook", unity);
        // Answers the activity started for a result so the bind flow can go on.
        answerStartedForResult();

        String bound = unity.await("OnBindSuccess");
        assertTrue(bound, bound.contains(guest.getUserId()) && bound.contains("facebook"));
    }

    @Test
    public void bindEmailAccountWithCodeThenSignInWithIt() {
        GoatUser guest = signInVisitor();
        String email = email();
        // A code is sent to the new address first, and the bind uses it with a new password.
        String code = sendGuardCode(email);
        Recorder<GoatUser> bind = new Recorder<>();
        GoatSDK.getInstance().bindWithAccount(activity, email, "pass-1", code, bind);
        assertTrue(bind.await(), bind.await().startsWith("success"));

        // Signing in with the bound e-mail gives the guest's id, so the e-mail was attached to the
        // guest.
        assertEquals(guest.getUserId(), signInWithAccount(email, "pass-1").getUserId());
    }

    @Test
    public void bindingAnEmailOwnedByAnotherUserFails() {
        String email = email();
        backend.createAccount(email, "theirs");
        signInVisitor();
        String code = sendGuardCode(email);
        Recorder<GoatUser> bind = new Recorder<>();
        GoatSDK.getInstance().bindWithAccount(activity, email, "mine", code, bind);
        assertTrue(bind.await(), bind.await().startsWith("failure:1004:"));
    }

    @Test
    public void forgottenPasswordIsResetThenSignsIn() {
        String email = email();
        // createAccount returns the new account's id, which the sign-in after the reset must
        // match.
        String id = backend.createAccount(email, "old-pass");
        String code = sendGuardCode(email);
        Recorder<None> reset = new Recorder<>();
        GoatSDK.getInstance().forgotPassword(activity, email, code, "new-pass", reset);
        assertTrue(reset.await(), reset.await().startsWith("success"));

        assertEquals(id, signInWithAccount(email, "new-pass").getUserId());
    }

    @Test
    public void changePasswordThenSignInWithTheNewOne() {
        String email = email();
        String id = backend.createAccount(email, "first-pass");
        signInWithAccount(email, "first-pass");
        Recorder<None> change = new Recorder<>();
        GoatSDK.getInstance().changePassword(activity, "first-pass", "second-pass", change);
        assertTrue(change.await(), change.await().startsWith("success"));

        assertEquals(id, signInWithAccount(email, "second-pass").getUserId());
    }

    @Test
    public void passwordJobsRejectWrongCodeAndWrongOldPassword() {
        String email = email();
        backend.createAccount(email, "right-pass");
        Recorder<None> reset = new Recorder<>();
        // No code was ever sent to this address, so "123456" must be refused with 1005.
        GoatSDK.getInstance().forgotPassword(activity, email, "123456", "other-pass", reset);
        assertTrue(reset.await(), reset.await().startsWith("failure:1005:"));

        // Signing in first gives changePassword a current user; a wrong old password must then
        // fail with 1003.
        signInWithAccount(email, "right-pass");
        Recorder<None> change = new Recorder<>();
        GoatSDK.getInstance().changePassword(activity, "wrong-pass", "other-pass", change);
        assertTrue(change.await(), change.await().startsWith("failure:1003:"));
    }

    /**
     * Fixed role for the membership tests; its server name "Server 2" and role name "Knight" are
     * asserted later.
     */
    private static GoatRole role() {
        GoatRole role = new GoatRole();
        role.setGoatRoleId("r7");
        role.setGoatRoleName("Knight");
        role.setGoatRoleLevel(12);
        role.setGoatServerId("s2");
        role.setGoatServerName("Server 2");
        return role;
    }

    @Test
    public void accountManagerShowsAccountAndReportsLogoutThenGuestSwitch() {
        GoatUser guest = signInVisitor();
        MetaData.getInstance(app).setValue("GOAT_GAME_ID", "10002");
        Recorder<GoatUser> changed = new Recorder<>();
        Recorder<None> loggedOut = new Recorder<>();
        GoatSDK.getInstance().membershipManager(activity, role(), changed, new Recorder<>(), loggedOut);
        GoatMembershipActivity mgr = startedActivity(GoatMembershipActivity.class);
        // The account page must show the guest's user id in the role-id field and the role's
        // server name.
        assertEquals(guest.getUserId(), this.<TextView>view(mgr, R.id.goat_tv_global_login_mgr_roleid).getText().toString());
        assertEquals("Server 2", this.<TextView>view(mgr, R.id.goat_tv_global_login_mgr_server_val).getText().toString());

        // The user centre's logout (AccountTabPageFgt) answers the logout callback it was handed.
        GoatIDispatcherManager.getInstance().onSuccess(MembershipManager.getLogoutCallback(mgr), "logout", new None());
        // The recorder joins status and message, so onSuccess with "logout" records
        // "success:logout".
        assertEquals("success:logout", loggedOut.await());
        awaitTop(mgr, SwitchLoginAfterLogoutFgt.class);
        // The stored login is cleared and the click lock waited out before the guest button signs
        // in again and answers the changed callback.
        AuthManager.logout(app);
        pause();
        click(mgr, R.id.goat_btn_global_login_with_guest);
        assertTrue(changed.await(), changed.await().startsWith("success"));
    }

    @Test
    public void accountManagerOnEfunOpensMemberCentre() {
        wamGb();
        // With the switch set to efun, the sign-in below goes to EfunSDK, whose last login request
        // the test completes by hand.
        backend.setSdkSwitch("efun");
        Recorder<GoatUser> signIn = new Recorder<>();
        GoatSDK.getInstance().signIn(activity, signIn);
        await(() -> EfunSDK.getInstance().getLastLogin() != null);
        // Finishes the Efun login with user id 5001; the sign-in callback must report the message
        // "ok".
        EfunSDK.getInstance().getLastLogin().getLoginListener().onFinishLoginProcess(
                new LoginParameters("1006", "ok", 5001L, "sig", 1700000000L, "efun"));
        assertEquals("success:ok", signIn.await());

        Recorder<GoatUser> changed = new Recorder<>();
        Recorder<None> loggedOut = new Recorder<>();
        GoatSDK.getInstance().membershipManager(activity, role(), changed, new Recorder<>(), loggedOut);
        // On this path membershipManager opens the Efun member centre, handing it the Efun user id
        // and the role's name.
        assertEquals("5001", EfunSDK.getInstance().getLastMemberCenter().getUserId());
        assertEquals("Knight", EfunSDK.getInstance().getLastMemberCenter().getRoleName());
        JsonObject other = new JsonObject();
        other.addProperty("userId", 5002L);
        other.addProperty("sign", "5ecret-sign");
        // Result 1 with a new userId and sign switches accounts: the changed callback and the
        // stored user both become 5002, and the sign must not show up in any log.
        EfunSDK.getInstance().getLastMemberCenter().getCenterCallback().onProcessFinished(1, other);
        assertEquals("5002", changed.data.getUserId());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("5ecret-sign")));
        assertEquals("5002", AuthManager.currentLoginUser(app).getUserId());
        // Result 2 counts as logout, and the logout callback records success with the message
        // "success".
        EfunSDK.getInstance().getLastMemberCenter().getCenterCallback().onProcessFinished(2, "out");
        assertEquals("success:success", loggedOut.calls.get(0));
    }

    private GoatMembershipActivity rejectTokenOnWamGb(UnityRecorder unity) {
        // Persists the guest with a token the backend is expected to refuse, so quick login fails
        // on it.
        GoatUser user = signInVisitor();
        user.setToken("revoked-token");
        AuthManager.persistedGoatUser(app, user);
        wamGb();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pause();
        GoatSDKWrapper.QuickLogin(unity);
        // Waits until quick login has started an activity, then takes it as the membership screen.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return startedActivity(GoatMembershipActivity.class);
    }

    @Test
    public void rejectedTokenOnWamGbLogsInAgainAsGuest() {
        UnityRecorder unity = new UnityRecorder();
        GoatMembershipActivity change = rejectTokenOnWamGb(unity);
        // Other login options, then the guest switch, sign in as a new guest.
        click(change, R.id.goat_btn_global_login_with_others);
        click(change, R.id.btn_global_login_switch_guest);

        String login = unity.await("OnLoginResult");
        assertTrue(login, login.startsWith("OnLoginResult(0, "));
        assertTrue(change.isFinishing());
        // A token must be stored again after the guest sign-in.
        assertTrue(AuthManager.accessTokenIsExist(app));
    }

    @Test
    public void afterRejectedTokenTheMembershipGuestSignInAnswers() {
        UnityRecorder unity = new UnityRecorder();
        GoatMembershipActivity change = rejectTokenOnWamGb(unity);
        // A logout inside this session pushes the post-logout page, whose guest button uses the membership API.
        GoatIDispatcherManager.getInstance().onSuccess(MembershipManager.getLogoutCallback(change), "logout", new None());
        awaitTop(change, SwitchLoginAfterLogoutFgt.class);
        AuthManager.logout(app);
        pause();
        // The post-logout guest button must answer through the Unity login callback with status 0.
        click(change, R.id.goat_btn_global_login_with_guest);

        String login = unity.await("OnLoginResult");
        assertTrue(login, login.startsWith("OnLoginResult(0, "));
    }
}

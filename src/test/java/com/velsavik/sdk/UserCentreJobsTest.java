/*
 * Runs the SDK end to end under Robolectric against a test backend, covering the user centre,
 * account manager, customer service, announcements, agreement pages, the privacy dialog and
 * Facebook sharing. Each test signs in a visitor or a fresh backend e-mail account, calls the SDK
 * through GoatSDK or the Unity-facing GoatSDKWrapper, then checks the started activity, the top
 * page fragment, the recorded callback strings, or the URL that a dialog's web view loaded. The
 * helpers at the end lay activities out at a fixed 1080x1920 size, find the top page, tap list
 * children, click links inside styled text and search dialog view trees for a WebView. The static
 * accounts counter gives every signed-in account its own e-mail address.
 */
package com.velsavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.efun.sdk.entrance.EfunSDK;
import com.facebook.FacebookServer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.google.gson.JsonObject;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.share.ShareLinkPicture;
import com.velsavik.sdk.share.ShareLocalPicture;
import com.velsavik.sdk.storage.ConfigStorage;
import com.velsavik.sdk.ucenter.ui.GoatUserCenterActivity;
import com.velsavik.sdk.ucenter.ui.fgts.FaqFgt;
import com.velsavik.sdk.ucenter.ui.fgts.SetUserInfoFgt;
import com.velsavik.sdk.ucenter.ui.fgts.VisitorFgt;
import com.velsavik.sdk.ucenter.ui.fgts.profile.ChangeInfoFgt;
import com.velsavik.sdk.ucenter.ui.fgts.profile.ProfileFgt;
import com.velsavik.sdk.ui.GoatMembershipActivity;
import com.velsavik.sdk.ui.membership.SwitchLoginAfterLogoutFgt;
import com.velsavik.sdk.unity.GoatSDKWrapper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** User centre, profile, other games, FAQ, customer service, announcements, agreements, web view, share. */
public class UserCentreJobsTest extends JobTest {

    private static int accounts;

    /** Each test starts with the config fetched by initSDK. */
    @Before
    public void configFetched() {
        // Tests that read the CS or agreement URLs depend on the config already being fetched, so
        // every test blocks until the CS URL is non-null.
        await(() -> ConfigStorage.getCfg().getCsUrl() != null);
    }

    // ------------------------------------------------------------------ user centre, profile, other games, FAQ

    @Test
    public void userCentreShowsTheGoatUsersProfileWithItsTabs() {
        // The returned e-mail is what the "logged in with" label must show.
        String email = signInGoatUser();
        UnityRecorder unity = new UnityRecorder();
        FragmentActivity uc = openUserCentre(unity);

        assertNotNull(find(uc, ProfileFgt.class));
        assertEquals(email, ((TextView) uc.findViewById(R.id.tv_user_center_account_logged_in_with)).getText().toString());
        // The two expected tabs are counted through the ViewPager2 adapter, not through visible
        // views.
        RecyclerView.Adapter<?> tabs = ((androidx.viewpager2.widget.ViewPager2) uc.findViewById(R.id.vp_user_center_main_end)).getAdapter();
        assertEquals(2, tabs.getItemCount());
        // The role name passed by openUserCentre ("Hero") must become the current login role.
        assertEquals("Hero", AuthManager.currentLoginRole().getGoatRoleName());
    }

    @Test
    public void userWithoutNicknameSetsNicknameAndAvatarThenChangesName() {
        signInGoatUser();
        FragmentActivity uc = openUserCentre(new UnityRecorder());
        // No nickname yet: the profile sends the user to SetUserInfoFgt, which lists the backend's avatars.
        assertTrue(top(uc) instanceof SetUserInfoFgt);
        RecyclerView grid = uc.findViewById(R.id.gv_avatar_choose);
        // The grid is filled asynchronously from the backend, so the test waits for all eight
        // avatars before laying out.
        await(() -> grid.getAdapter().getItemCount() == 8);
        // The tap needs real child coordinates, which exist only after measure and layout.
        layout(uc);
        // Taps the third avatar (index 2); the URL check below expects it to end in avatars/3.png.
        tap(grid, grid.getChildAt(2));
        ((EditText) uc.findViewById(R.id.et_initial_data_nick)).setText("Nova");
        uc.findViewById(R.id.btn_confirm_data).performClick();
        // Confirming saves the profile asynchronously; the profile page replaces the editor only
        // after that, and the extra idle lets it bind the new nickname.
        await(() -> top(uc) instanceof ProfileFgt);
        idle();

        assertEquals("Nova", AuthManager.currentLoginUserInfo().nickname);
        // The avatar string is the failure message, so a mismatch shows the actual URL.
        assertTrue(AuthManager.currentLoginUserInfo().avatar, AuthManager.currentLoginUserInfo().avatar.endsWith("avatars/3.png?w=256&h=256"));
        assertEquals("Nova", ((TextView) uc.findViewById(R.id.tv_user_center_account_nick)).getText().toString());

        // "Change name" opens the editor filled with the nickname; an emptied nickname cannot be confirmed.
        uc.findViewById(R.id.btn_user_center_account_change_name).performClick();
        idle();
        assertTrue(top(uc) instanceof ChangeInfoFgt);
        EditText nick = top(uc).getView().findViewById(R.id.et_initial_data_nick);
        assertEquals("Nova", nick.getText().toString());
        View confirm = top(uc).getView().findViewById(R.id.btn_confirm_data);
        // Clearing the field must disable confirm at once, with no extra idle, so the enabled
        // state follows the text as it changes.
        nick.setText("");
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void gamesTabStartsAGameTheUserHasNotSignedInTo() {
        // Someone signs in from a second game (its id and app id are the SDK's meta-data), so the server knows it.
        MetaData meta = MetaData.getInstance(app);
        // The current game's id and app id are saved so they can be restored after signing in as
        // the other game.
        String gameId = meta.getValue("GOAT_GAME_ID"), appId = meta.getValue("GOAT_APP_ID"), other = "com.velsavik.other";
        // With these values set, the visitor sign-in registers game 10031 under the other package
        // on the backend.
        meta.setValue("GOAT_GAME_ID", "10031");
        meta.setValue("GOAT_APP_ID", other);
        signInVisitor();
        // Restored before the second sign-in so the e-mail account belongs to the game under test.
        meta.setValue("GOAT_GAME_ID", gameId);
        meta.setValue("GOAT_APP_ID", appId);
        signInGoatUser();
        FragmentActivity uc = openUserCentre(new UnityRecorder());
        // A user without a nickname first sees the editor, so the profile page must be brought to
        // the top before its menu is used.
        popToProfile(uc);
        uc.findViewById(R.id.tv_user_center_menu_item_name).performClick();
        layout(uc);
        RecyclerView games = uc.findViewById(R.id.rcv_game_list);
        // At least two rows are needed: the current game and game 10031.
        await(() -> games.getAdapter() != null && games.getAdapter().getItemCount() >= 2);
        // Rows added after the first layout have no position until laid out again, and isShown
        // depends on that.
        layout(uc);
        // The current game's row hides its Start button.
        assertFalse(startButton(games, "Game " + gameId).isShown()); // signed in to: "Linked", no Start
        View start = startButton(games, "Game 10031");
        assertTrue(start.isShown());

        // With no launcher activity known for the package, Start falls back to the market URL for
        // that package.
        start.performClick();
        assertEquals("market://details?id=" + other, shadowOf(app).getNextStartedActivity().getDataString());

        // Once a launcher intent resolves for the package, the same button launches the game
        // instead.
        installLauncher(other);
        start.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(other, launch.getComponent().getPackageName());
    }

    @Test
    public void visitorGetsTheVisitorPageAndReadsTheFaq() {
        signInVisitor();
        FragmentActivity uc = openUserCentre(new UnityRecorder());
        // A visitor lands on the visitor page rather than the profile.
        assertTrue(top(uc) instanceof VisitorFgt);

        // The top bar's right button opens the FAQ.
        uc.findViewById(R.id.tv_topbar_right).performClick();
        idle();
        assertTrue(top(uc) instanceof FaqFgt);
        ExpandableListView list = top(uc).getView().findViewById(R.id.rcv_faq);
        String[] questions = app.getResources().getStringArray(R.array.goat_faq_question);
        // One group per question in the resource array; the first group's only child is the first
        // answer string.
        assertEquals(questions.length, list.getExpandableListAdapter().getGroupCount());
        assertEquals(app.getResources().getStringArray(R.array.goat_faq_answer)[0],
                list.getExpandableListAdapter().getChild(0, 0));
    }

    // ------------------------------------------------------------------ account manager

    @Test
    public void turnedAccountManagerAndUserCentreKeepOnePageAndBackClosesThem() {
        signInVisitor();
        ActivityController<GoatMembershipActivity> mgr = openAccountManager(new Recorder<>());
        // The user centre is opened while the account manager is already on screen.
        GoatSDKWrapper.GoatUserCenter("r1", "Hero", 7, "s1", "Server 1", new UnityRecorder());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivityController<GoatUserCenterActivity> uc =
                Robolectric.buildActivity(GoatUserCenterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Each screen is recreated, as on rotation; it must still hold exactly one back stack
        // entry, and one back key must finish the activity instead of leaving an empty page.
        for (ActivityController<? extends FragmentActivity> screen : List.of(mgr, uc)) {
            screen.recreate();
            assertEquals(1, screen.get().getSupportFragmentManager().getBackStackEntryCount());
            screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.get().isFinishing());
        }
    }

    @Test
    public void logoutInTheUserCentreReachesTheTurnedAccountManager() {
        signInGoatUser();
        Recorder<None> loggedOut = new Recorder<>();
        ActivityController<GoatMembershipActivity> mgr = openAccountManager(loggedOut);
        // The manager's user-centre button starts the user centre activity, which the test then
        // builds.
        mgr.get().findViewById(R.id.goat_btn_global_login_mgr_ucenter).performClick();
        FragmentActivity uc = startedActivity(GoatUserCenterActivity.class);
        // The manager is recreated before logout, so the logout result must reach the new
        // instance.
        mgr.recreate();
        layout(uc);
        popToProfile(uc);
        uc.findViewById(R.id.btn_user_center_account_logout).performClick();
        // Logout asks for confirmation in a dialog, and only the confirm button proceeds.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        idle();
        assertEquals("success:Successfully", loggedOut.await());
        List<Fragment> pages = mgr.get().getSupportFragmentManager().getFragments();
        // The fragment list is the failure message; the last fragment must be the switch-login
        // page.
        assertTrue(pages.toString(), pages.get(pages.size() - 1) instanceof SwitchLoginAfterLogoutFgt);
    }

    // ------------------------------------------------------------------ customer service

    @Test
    public void customServiceOpensTheCsPageForTheSignedInUser() {
        GoatUser user = signInVisitor();
        // Arguments are role id, role name, level, server id and server name; the CS URL must
        // carry the signed-in user id, role id r9 and server id s2.
        GoatSDKWrapper.StartCustomService("r9", "Mage", 30, "s2", "Server 2");
        idle();
        String url = shownUrl();
        assertNotNull(url);
        assertTrue(url, url.startsWith(backend.baseUrl() + "cs?"));
        assertTrue(url, url.contains("userId=" + user.getUserId()) && url.contains("roleId=r9") && url.contains("serverId=s2"));
    }

    @Test
    public void profileCsButtonOpensTheCsPage() {
        signInGoatUser();
        FragmentActivity uc = openUserCentre(new UnityRecorder());
        popToProfile(uc);
        uc.findViewById(R.id.tv_cs).performClick();
        idle();
        String url = shownUrl();
        // roleId=r1 comes from the role that openUserCentre passes.
        assertTrue(url, url != null && url.startsWith(backend.baseUrl() + "cs?") && url.contains("roleId=r1"));
    }

    @Test
    public void customServiceWithoutALoginAsksToLogInAgain() {
        // With no one signed in, no web view dialog opens and a toast asks for a new login.
        GoatSDKWrapper.StartCustomService("r9", "Mage", 30, "s2", "Server 2");
        idle();
        assertNull(shownUrl());
        assertEquals("Sorry, please login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customServiceOnTheEfunBranchOpensTheEfunFaq() {
        // After wamGb and the "efun" switch, sign-in goes through EfunSDK; the test waits for its
        // initialisation before asking for CS.
        wamGb();
        backend.setSdkSwitch("efun");
        GoatSDK.getInstance().signIn(activity, new Recorder<>());
        await(() -> EfunSDK.getInstance().getInitialCount() > 0);
        GoatSDKWrapper.StartCustomService("r9", "Mage", 30, "s2", "Server 2");
        idle();
        // On this branch CS opens the EfunSDK FAQ, and no web view dialog appears.
        assertNotNull(EfunSDK.getInstance().getLastFaq());
        assertNull(shownUrl());
    }

    @Test
    public void csUnreadStatusIsTheUsersCount() {
        GoatUser user = signInVisitor();
        // The backend holds an unread count of 3 for this user, which must come back unchanged in
        // the "unread" field.
        backend.setCsUnread(user.getUserId(), 3);
        Recorder<JsonObject> rec = new Recorder<>();
        GoatSDK.getInstance().getCsUnReadStatus(activity, rec);
        assertTrue(rec.await(), rec.await().startsWith("success:"));
        assertEquals(3, rec.data.get("unread").getAsInt());
    }

    // ------------------------------------------------------------------ announcements

    @Test
    public void announcementReachesUnity() {
        backend.addAnnouncement("Maintenance", "Servers restart at 04:00");
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.GetAnnouncement(unity);
        // Blocks until Unity receives OnAnnouncement; the payload is JSON holding the title and
        // the content.
        String call = unity.await("OnAnnouncement");
        assertTrue(call, call.contains("\"title\":\"Maintenance\"") && call.contains("04:00"));
    }

    @Test
    public void announcementListPagesAndDetailOpensOne() {
        backend.addAnnouncement("A1", "first");
        backend.addAnnouncement("A2", "second");
        int id = backend.addAnnouncement("A3", "third");

        Recorder<JsonObject> page = new Recorder<>();
        // Three announcements with both paging numbers set to 2: page 2 of size 2 holds only A3,
        // so the list has one entry.
        GoatSDK.getInstance().getAnnouncementList(activity, "", 2, 2, page);
        assertTrue(page.await(), page.await().startsWith("success:"));
        assertEquals(2, page.data.get("page").getAsInt());
        assertEquals(1, page.data.getAsJsonArray("list").size());
        // Whole numbers go out as "2", not "2.0".
        String query = backend.lastQuery("/fe/notification/getList");
        // The check on ".0" catches paging numbers sent as decimals.
        assertTrue(query, query.contains("per_page=2") && query.contains("page=2") && !query.contains(".0"));

        Recorder<JsonObject> detail = new Recorder<>();
        // The id returned by addAnnouncement selects A3.
        GoatSDK.getInstance().getAnnouncementDetail(activity, "", id, detail);
        assertTrue(detail.await(), detail.await().startsWith("success:"));
        assertEquals("A3", detail.data.get("title").getAsString());
        String detailQuery = backend.lastQuery("/fe/notification/getDetail");
        assertTrue(detailQuery, detailQuery.contains("id=" + id) && !detailQuery.contains(".0"));
    }

    // ------------------------------------------------------------------ agreements, web view and privacy dialog

    @Test
    public void agreementUrlsComeFromTheConfig() {
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.GetPrivacyAgreementUrl(unity);
        GoatSDKWrapper.GetTeamOfServiceUrl(unity);
        idle();
        // Calls are recorded in order, so privacy comes first and service second, each wrapped as
        // OnGetURL(url).
        assertEquals("OnGetURL(" + backend.baseUrl() + "agreement/privacy)", unity.calls.get(0));
        assertEquals("OnGetURL(" + backend.baseUrl() + "agreement/service)", unity.calls.get(1));
    }

    @Test
    public void openUrlShowsThePageInTheWebViewAndAnEmptyUrlNothing() {
        UnityRecorder unity = new UnityRecorder();
        // An empty URL must open no web view dialog.
        GoatSDKWrapper.OpenUrl("", unity);
        idle();
        assertNull(shownUrl());

        GoatSDKWrapper.OpenUrl(backend.baseUrl() + "agreement/service", unity);
        idle();
        assertEquals(backend.baseUrl() + "agreement/service", shownUrl());
        // The OnOpenURL() callback is the second recorded Unity call.
        assertEquals("OnOpenURL()", unity.calls.get(1));
    }

    @Test
    public void registerPageLinksOpenTermsAndPrivacy() {
        signInVisitor();
        FragmentActivity uc = openUserCentre(new UnityRecorder());
        // From the visitor page this opens the register choice.
        uc.findViewById(R.id.btn_reg_choose).performClick();
        idle();
        // Goes on to the register page, whose description holds the terms and policy links.
        top(uc).getView().findViewById(R.id.tv_topbar_right).performClick();
        idle();
        TextView desc = top(uc).getView().findViewById(R.id.tv_register_desc);

        // Each link is found by its label text and clicked directly, and the URL is read from the
        // web view dialog it opens.
        clickSpan(desc, app.getString(R.string.goat_reg_input_reg_desc_terms));
        assertEquals(backend.baseUrl() + "agreement/service", shownUrl());
        clickSpan(desc, app.getString(R.string.goat_reg_input_reg_desc_policy));
        assertEquals(backend.baseUrl() + "agreement/privacy", shownUrl());
    }

    @Test
    public void privacyPolicyDialogOnFirstLaunchLinksAndAgree() {
        Recorder<String> rec = new Recorder<>();
        GoatSDK.getInstance().startPrivacyPolicy(activity, rec);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The link opens a web view dialog on top, so shownUrl reads that one, not the privacy
        // dialog.
        clickSpan(dialog.findViewById(R.id.tv_confirm_content_dialog), app.getString(R.string.goat_privacy_policy_pp));
        assertEquals(backend.baseUrl() + "agreement/privacy", shownUrl());

        // The privacy dialog is still reachable through the reference kept before the link was
        // clicked.
        dialog.findViewById(R.id.btn_confirm_dialog).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("success:Agree", rec.calls.get(0));
        assertEquals("I had agree it", rec.data);
    }

    // ------------------------------------------------------------------ share

    @Test
    public void shareALinkAndALocalPictureToFacebook() throws Exception {
        // Clears the fake Facebook server's posts so the indices below count only this test's
        // shares.
        FacebookServer.reset();
        ShareLinkPicture link = new ShareLinkPicture();
        link.shareLinkUrl = "https://example.com/event";
        Recorder<None> linkRec = new Recorder<>();
        GoatSDK.getInstance().share(activity, "facebook", link, linkRec);
        // Sharing starts an activity for result, and the callback arrives only after that activity
        // is answered.
        answerStartedForResult();
        assertEquals("success:success", linkRec.await());

        File png = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8x8 bitmap is written as PNG so the path points at a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareLocalPicture local = new ShareLocalPicture();
        local.shareImagePath = png.getPath();
        Recorder<None> localRec = new Recorder<>();
        // Waits more than one second so the second share falls outside the lock.
        Thread.sleep(1100); // the share click lock (wall clock)
        GoatSDK.getInstance().share(activity, "facebook", local, localRec);
        answerStartedForResult();
        assertEquals("success:success", localRec.await());

        // Posts are kept in order: the link first, then the local picture as a single photo.
        List<FacebookServer.Post> posts = FacebookServer.getPosts();
        assertEquals("https://example.com/event", ((ShareLinkContent) posts.get(0).content).getContentUrl().toString());
        assertEquals(1, ((SharePhotoContent) posts.get(1).content).getPhotos().size());
    }

    @Test
    public void shareWithoutAPictureFails() {
        FacebookServer.reset();
        Recorder<None> rec = new Recorder<>();
        // Null content fails with code 3685 before anything is posted.
        GoatSDK.getInstance().share(activity, "facebook", null, rec);
        assertEquals("failure:3685:SharePhotoContent is null", rec.await());
        assertTrue(FacebookServer.getPosts().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** An e-mail account created on the backend, signed in through the SDK: its bind list holds "goat". */
    private String signInGoatUser() {
        // A fresh address per call, so createAccount never meets an existing account.
        String email = "centre" + (++accounts) + "@example.com";
        backend.createAccount(email, "Secret123");
        Recorder<GoatUser> rec = new Recorder<>();
        GoatSDK.getInstance().signInWithAccount(activity, email, "Secret123", rec);
        // The recorder string is the failure message, so a failed sign-in shows its reason.
        assertTrue(rec.await(), rec.await().startsWith("success:"));
        return email;
    }

    /** The game (10002) opens its account manager; the controller lets the test turn the screen. */
    private ActivityController<GoatMembershipActivity> openAccountManager(Recorder<None> loggedOut) {
        // Sets game id 10002 in the shared meta-data and does not restore it.
        MetaData.getInstance(app).setValue("GOAT_GAME_ID", "10002");
        // An empty role and throwaway recorders fill the other callbacks; only the logout recorder
        // is kept by the caller.
        GoatSDK.getInstance().membershipManager(activity, new GoatRole(), new Recorder<>(), new Recorder<>(), loggedOut);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is built into a controller so tests can recreate the screen.
        return Robolectric.buildActivity(GoatMembershipActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /** Opens the user centre from Unity and builds the activity the SDK started. */
    private FragmentActivity openUserCentre(UnityRecorder unity) {
        // Role r1 "Hero", level 7, server s1; later checks rely on these values.
        GoatSDKWrapper.GoatUserCenter("r1", "Hero", 7, "s1", "Server 1", unity);
        FragmentActivity uc = startedActivity(GoatUserCenterActivity.class);
        layout(uc);
        return uc;
    }

    /** Back to the profile page itself (the no-nickname editor sits on top of it). */
    private static void popToProfile(FragmentActivity uc) {
        // Pops at most three entries, stopping as soon as the profile is on top; the assertion
        // fails if three pops do not reach it.
        for (int i = 0; i < 3 && !(top(uc) instanceof ProfileFgt); i++) {
            uc.getSupportFragmentManager().popBackStackImmediate();
        }
        assertTrue(top(uc) instanceof ProfileFgt);
        idle();
    }

    private static void layout(Activity a) {
        // Runs 100 ms of main-looper work so posted tasks finish before measuring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = a.getWindow().getDecorView();
        // Exact 1080x1920 specs give RecyclerView children real bounds, which tap, startButton and
        // isShown need.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The page on top (Glide adds fragments of its own to the activity). */
    private static Fragment top(FragmentActivity a) {
        // Scans from the end for the last BaseFgt, skipping fragments of other types; returns null
        // if there is none.
        List<Fragment> list = a.getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof com.velsavik.sdk.ucenter.ui.fgts.BaseFgt) {
                return list.get(i);
            }
        }
        return null;
    }

    private static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        // Returns the first match in fragment manager order, not the top one, so any page of that
        // class counts.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** A finger tap on a child of the list (the avatar grid reads taps, not clicks). */
    private static void tap(RecyclerView list, View child) {
        // Coordinates are the child's centre within the list, e.g. a child at left 0 and width 270
        // gives x = 135.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP at the same point 50 ms after DOWN, so the list handles the pair as one tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void clickSpan(TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            // The span's covered text, trimmed, must appear inside the label; the first span that
            // matches is clicked.
            if (label.contains(covered.trim())) {
                span.onClick(view);
                idle();
                return;
            }
        }
        // With no match, the assertion message shows the full text so the missing link can be
        // seen.
        throw new AssertionError("no link " + label + " in " + text);
    }

    private static View startButton(RecyclerView games, String name) {
        // Only rows attached to the list are searched, so the wanted row must already be laid out.
        for (int i = 0; i < games.getChildCount(); i++) {
            View row = games.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_user_center_account_game_item_name)).getText().toString())) {
                return row.findViewById(R.id.btn_user_center_account_game_item_start);
            }
        }
        // Throws when no attached row has that exact name.
        throw new AssertionError("no row " + name);
    }

    private void installLauncher(String pkg) {
        // The launcher intent is limited to the package, and the resolve info gives it an
        // activity, so the package manager can resolve a launch for it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".GameActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, info);
    }

    /** URL loaded by the web view of the dialog on screen, or null when none is showing. */
    private static String shownUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts; when it is missing or closed the result is null even if
        // an earlier dialog is showing.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        WebView web = findWebView(dialog.getWindow().getDecorView());
        // A dialog with no web view also gives null; otherwise the last URL the shadow recorded as
        // loaded.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private static WebView findWebView(View v) {
        // Depth-first search that returns the first WebView found, or null when the tree has none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}

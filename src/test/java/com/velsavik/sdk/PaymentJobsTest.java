package com.velsavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.GooglePurchase;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.billing.GoatOOAPService;
import com.velsavik.sdk.billing.GoatPayActivity;
import com.velsavik.sdk.billing.GoatPayService;
import com.velsavik.sdk.billing.GoatPreRegisterService;
import com.velsavik.sdk.billing.bean.OrderInfo;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.CreateOrder;
import com.velsavik.sdk.unity.GoatSDKWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Purchase, product details, re-delivery, pre-registration, out-of-app purchases, store page. */
public class PaymentJobsTest extends JobTest {

    /**
     * Product that every recharge here buys; resetBilling lists it at $4.99 before each test.
     */
    private static final String SKU = "gem.100";

    @Before
    public void resetBilling() throws Exception {
        PlayStore.addProduct(SKU, "$4.99", "USD", "100 gems");
    }

    private void signIn() {
        // Quick login through the wrapper; only result code 0 counts as signed in, so a job that
        // needs a user fails here rather than later.
        UnityRecorder login = new UnityRecorder();
        GoatSDKWrapper.QuickLogin(login);
        assertTrue(login.await("OnLoginResult").startsWith("OnLoginResult(0, "));
    }

    private UnityRecorder recharge() {
        UnityRecorder unity = new UnityRecorder();
        // Fixed server, role and order arguments; the amount and currency strings reappear in the
        // Efun result as PayMoney.
        GoatSDKWrapper.Recharge(SKU, "4.99", "USD", "s1", "Server 1", "r1", "Hero", "cp-1", "ext", 100, unity);
        // Runs the posted main-looper work, so the start of GoatPayActivity (or the Efun pay call)
        // can be seen when this returns.
        idle();
        return unity;
    }

    /** Runs the service the SDK started, as Android would. */
    private <T extends Service> ServiceController<T> startService(Class<T> cls) {
        // Robolectric's getNextStartedService removes the intent it returns, so successive calls
        // take the SDK's service starts in order.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertNotNull(cls.getSimpleName() + " not started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Calls onCreate and then onStartCommand with flags 0 and start id 1, the order Android
        // uses.
        ServiceController<T> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        idle();
        return service;
    }

    /** A purchase in Play's form that Play never signed, as a tampered client shows it. */
    private static Purchase forgedPurchase(String sku, boolean acknowledged, String profileId) throws Exception {
        JSONObject json = new JSONObject().put("orderId", "GPA.1111-2222-3333-44444").put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", "forged-token")
                .put("quantity", 1).put("acknowledged", acknowledged).put("obfuscatedProfileId", profileId);
        // A signature that Play never made. addOwnedPurchase puts the receipt in the store's owned
        // list and returns it, so tests can compare against it later.
        return PlayStore.addOwnedPurchase(new Purchase(json.toString(), Base64.getEncoder().encodeToString(new byte[256])));
    }

    private static GoatRole role() {
        // Same server and role ids that recharge and PreRegister pass.
        GoatRole role = new GoatRole();
        role.setGoatServerId("s1");
        role.setGoatServerName("Server 1");
        role.setGoatRoleId("r1");
        role.setGoatRoleName("Hero");
        return role;
    }

    // ---------------------------------------------------------------- purchase

    @Test
    public void rechargeBuysVerifiesAndConsumes() {
        signIn();
        PlayStore.setPaid(true);
        UnityRecorder unity = recharge();
        // Building the pay activity runs the purchase flow. With setPaid(true) the store completes
        // it, the receipt is verified and then consumed, which leaves one consumed token and
        // nothing owned.
        startedActivity(GoatPayActivity.class);
        assertEquals("OnRechargeSuccess({})", unity.await("OnRecharge"));
        assertEquals(1, PlayStore.getConsumedTokens().size());
        assertTrue(PlayStore.getOwnedPurchases().isEmpty());
    }

    @Test
    public void unpaidRechargeFailsAndRepeatedTapIsIgnored() {
        signIn();
        UnityRecorder unity = recharge();
        // The second tap lands inside the click locker, so it starts no second GoatPayActivity
        // (the null at the end) and its recorder gets no recharge callback.
        UnityRecorder second = recharge();
        startedActivity(GoatPayActivity.class);
        assertEquals("OnRechargeFailure(1, User canceled the purchase)", unity.await("OnRecharge"));
        assertTrue(PlayStore.getOwnedPurchases().isEmpty());
        assertTrue(PlayStore.getConsumedTokens().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(second.calls.toString(), second.calls.stream().noneMatch(c -> c.startsWith("OnRecharge")));
    }

    @Test
    public void leftoverReceiptOfAnUnknownOrderIsNotAccepted() {
        signIn();
        PlayStore.setPaid(true);
        // An owned, unacknowledged receipt for order GT000, which the backend does not know. A
        // purchase flow count of 0 shows the SDK stopped at this receipt and never asked Play for
        // a new purchase.
        PlayStore.addOwnedPurchase(SKU, false, "o:GT000");
        UnityRecorder unity = recharge();
        startedActivity(GoatPayActivity.class);
        assertEquals("OnRechargeFailure(1, order not found)", unity.await("OnRecharge"));
        assertTrue(PlayStore.getConsumedTokens().isEmpty());
        assertEquals(0, PlayStore.getPurchaseFlowCount());
    }

    @Test
    public void forgedReceiptOfACancelledOrderIsRefusedAndNotConsumed() throws Exception {
        signIn();
        Purchase forged = forgedPurchase(SKU, false, "o:" + createOrder()); // an order the player never paid
        PlayStore.setPaid(true);
        UnityRecorder unity = recharge();
        startedActivity(GoatPayActivity.class);
        // The receipt stays owned and unconsumed although the store would take a new payment.
        assertEquals("OnRechargeFailure(1, receipt signature is not Play's)", unity.await("OnRecharge"));
        assertEquals(List.of(forged), PlayStore.getOwnedPurchases());
        assertTrue(PlayStore.getConsumedTokens().isEmpty());
    }

    @Test
    public void alreadyVerifiedLeftoverIsConsumedOnTheNextRecharge() throws Exception {
        signIn();
        // A purchase that names no order: a recharge verifies it for its own new order.
        Purchase leftover = PlayStore.addOwnedPurchase(SKU, false, null);
        // No setPaid here, and the flow count is still 0 at the end, so both successes come from
        // the owned receipt alone.
        UnityRecorder first = recharge();
        startedActivity(GoatPayActivity.class);
        assertEquals("OnRechargeSuccess({})", first.await("OnRecharge"));
        // The same receipt is still owned, as if the consume had not reached Play.
        PlayStore.addOwnedPurchase(leftover);
        Thread.sleep(1100); // past the click locker's window
        UnityRecorder again = recharge();
        startedActivity(GoatPayActivity.class);
        assertEquals("OnRechargeSuccess({})", again.await("OnRecharge")); // 1014 -> consumed as verified
        // The same token is consumed once per recharge, because it was put back in the owned list
        // between them.
        assertEquals(List.of(leftover.getPurchaseToken(), leftover.getPurchaseToken()), PlayStore.getConsumedTokens());
        assertEquals(0, PlayStore.getPurchaseFlowCount());
    }

    @Test
    public void efunRechargeGoesThroughTheEfunPayment() {
        // wamGb and the "efun" switch send sign-in and payment through the Efun SDK instead of
        // Play.
        wamGb();
        backend.setSdkSwitch("efun");
        Recorder<GoatUser> login = new Recorder<>();
        GoatSDK.getInstance().signIn(activity, login);
        await(() -> EfunSDK.getInstance().getLastLogin() != null);
        // Plays Efun finishing its login; the id 7001 comes back as the pay entity's user id.
        EfunSDK.getInstance().getLastLogin().getLoginListener().onFinishLoginProcess(
                new LoginParameters("1000", "ok", 7001L, "sign", 1700000000L, "mac"));
        assertEquals("success:ok", login.await());

        UnityRecorder unity = recharge();
        EfunPayEntity pay = EfunSDK.getInstance().getLastPay();
        assertNotNull(pay);
        assertEquals("7001", pay.getUserId());
        assertEquals(SKU, pay.getProductId());
        // The Efun route starts no GoatPayActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        pay.getPayCallBack().onPayFailure(new Bundle());
        // The first callback recorded is the failure. The success that follows is searched for by
        // its full name, since the recorder keeps every call.
        assertEquals("OnRechargeFailure(-1, Failure)", unity.await("OnRecharge"));
        pay.getPayCallBack().onPaySuccess(new Bundle());
        assertEquals("OnRechargeSuccess({\"PayMoney\":\"4.99\"})", unity.await("OnRechargeSuccess"));
    }

    // ---------------------------------------------------------------- product details

    @Test
    public void productDetailsCarryTheLocalPrice() {
        // A second product priced in euros with a decimal comma; one call asks for both products.
        PlayStore.addProduct("gem.500", "€19,99", "EUR", "500 gems");
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.GetProductIdDetails(unity, SKU, "gem.500");
        String result = unity.await("OnGetProductIdDetailsResult");
        assertTrue(result, result.startsWith("OnGetProductIdDetailsResult(0, "));
        assertTrue(result, result.contains("\"price\":\"$4.99\""));
        // The expected localPrice puts the euro sign after the number, not before it as in the
        // price given to the store.
        assertTrue(result, result.contains("\"localPrice\":\"19,99€\""));
    }

    @Test
    public void productDetailsReportABillingSetupFailure() {
        // BILLING_UNAVAILABLE is response code 3, which appears both as the result code and at the
        // start of the message.
        PlayStore.setSetupResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.GetProductIdDetails(unity, SKU);
        assertEquals("OnGetProductIdDetailsResult(3, 3 Billing setup failed)", unity.await("OnGetProductIdDetailsResult"));
    }

    // ---------------------------------------------------------------- re-delivery

    private String createOrder() {
        // Creates an order on the backend directly, without a purchase flow, so receipts can name
        // a real order id.
        CreateOrder order = new CreateOrder();
        order.setSkuId(SKU);
        order.setAmount("4.99");
        order.setCurrency("USD");
        order.setPayWay("GooglePlay");
        Recorder<OrderInfo> rec = new Recorder<>();
        GoatHttpApi.createOrder(activity, order, rec, new TypeToken<Resp<OrderInfo>>() {
        });
        // The regex cuts everything after the first colon, so any success message passes.
        assertEquals("success:", rec.await().replaceAll(":.*", ":"));
        return rec.data.orderId;
    }

    @Test
    public void reissueVerifiesAndConsumesPaidUnfinishedPurchases() throws Exception {
        signIn();
        String orderId = createOrder();
        Purchase paid = PlayStore.addOwnedPurchase(SKU, false, "o:" + orderId);
        // A second receipt for the same order: whichever is verified second gets 1011 and is consumed as done.
        Purchase twice = PlayStore.addOwnedPurchase(SKU, false, "o:" + orderId);
        // Acknowledged, with no order id: this is the third expected consume.
        Purchase done = PlayStore.addOwnedPurchase("gem.200", true, null);
        Purchase unknown = PlayStore.addOwnedPurchase("gem.300", false, "o:GT000");
        Purchase reward = PlayStore.addOwnedPurchase("gift.pre", true, null);
        Purchase noOrder = PlayStore.addOwnedPurchase("gem.400", false, null);
        // The silent reissue only starts GoatPayService; startService below runs it as Android
        // would.
        GoatSDKWrapper.ReissueRewardsSilently();
        idle();
        startService(GoatPayService.class);
        await(() -> PlayStore.getConsumedTokens().size() >= 3);
        // After the three expected consumes, the sleep and the extra idle give any further consume
        // time to land before the count is checked.
        Thread.sleep(300);
        idle();
        List<String> consumed = PlayStore.getConsumedTokens();
        assertEquals(3, consumed.size());
        assertTrue(consumed.contains(paid.getPurchaseToken()));
        assertTrue(consumed.contains(twice.getPurchaseToken()));
        assertTrue(consumed.contains(done.getPurchaseToken()));
        // order not found, a ".pre" reward and no order id anywhere: left owned
        assertEquals(List.of(unknown, reward, noOrder), PlayStore.getOwnedPurchases());
    }

    // ---------------------------------------------------------------- pre-registration

    @Test
    public void preRegisterRewardIsVerifiedOnceAndConsumed() {
        signIn();
        // Pre-registration reward: an owned, acknowledged "gift.pre" purchase with no order id.
        Purchase gift = PlayStore.addOwnedPurchase("gift.pre", true, null);
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.PreRegister("s1", "Server 1", "r1", "Hero", unity);
        idle();
        startService(GoatPreRegisterService.class);
        assertEquals("OnPreRegisterSuccess({})", unity.await("OnPreRegister"));
        // The consume may land after the success callback, so it is waited for on its own.
        await(() -> PlayStore.getConsumedTokens().contains(gift.getPurchaseToken()));
    }

    @Test
    public void forgedPreRegisterRewardIsRefused() throws Exception {
        signIn();
        Purchase gift = forgedPurchase("gift.pre", true, null);
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.PreRegister("s1", "Server 1", "r1", "Hero", unity);
        idle();
        startService(GoatPreRegisterService.class);
        // Refused with code 1008, and the reward stays owned.
        assertEquals("OnPreRegisterFailure(1008, receipt signature is not Play's)", unity.await("OnPreRegister"));
        assertEquals(List.of(gift), PlayStore.getOwnedPurchases());
    }

    @Test
    public void preRegisterWithoutPurchasesFails() {
        // No sign-in and nothing owned in the store: failure with code -1.
        UnityRecorder unity = new UnityRecorder();
        GoatSDKWrapper.PreRegister("s1", "Server 1", "r1", "Hero", unity);
        idle();
        startService(GoatPreRegisterService.class);
        assertTrue(unity.await("OnPreRegister").startsWith("OnPreRegisterFailure(-1, "));
    }

    // ---------------------------------------------------------------- out-of-app purchases

    @Test
    public void outOfAppRewardIsListedThenConsumed() {
        signIn();
        // The game's activity is in front again (the SDK answers on the current activity).
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Both purchases are acknowledged, but only coin.rew is listed, so the gem.100 purchase
        // stays out of the list.
        Purchase coin = PlayStore.addOwnedPurchase("coin.rew", true, null);
        PlayStore.addOwnedPurchase(SKU, true, null);

        Recorder<List<GooglePurchase>> list = new Recorder<>();
        GoatSDK.getInstance().getOOAPShopList(activity, list);
        ServiceController<GoatOOAPService> query = startService(GoatOOAPService.class);
        assertEquals("success:Successfully", list.await());
        assertEquals(1, list.data.size());
        assertEquals("coin.rew", list.data.get(0).getSkuId());

        List<GooglePurchase> redeem = new ArrayList<>(list.data);
        // Amount and currency are set on the same GooglePurchase objects the listing returned; the
        // new list holds those objects.
        redeem.get(0).setAmount(0.99);
        redeem.get(0).setCurrency("USD");
        Recorder<List<GooglePurchase>> consumed = new Recorder<>();
        GoatSDK.getInstance().doOOAPConsume(activity, role(), redeem, consumed);
        // The SDK stops the listing service first; Android destroys it.
        assertEquals(GoatOOAPService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Destroying the listing service lets the next startService run a new instance for the
        // consume.
        query.destroy();
        startService(GoatOOAPService.class);
        assertEquals("success:", consumed.await());
        assertEquals("successful", consumed.data.get(0).getStatus());
        // Only coin.rew's token is consumed; the gem.100 purchase stays owned.
        assertEquals(List.of(coin.getPurchaseToken()), PlayStore.getConsumedTokens());
    }

    // ---------------------------------------------------------------- store page and review

    @Test
    public void storeOpensThePlayPageAndIgnoresARepeatedTap() {
        GoatSDKWrapper.StartStore();
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The market URI names the application's own package, since wamGb is not called in this
        // test.
        assertEquals("market://details?id=" + app.getPackageName(), page.getDataString());

        // The second call comes straight after the first and uses the other entry point, with the
        // same locker.
        GoatSDK.getInstance().startStore(activity, "review", new Recorder<None>());
        assertNull("repeated tap inside the locker window", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reviewOpensTheListingAndAnswers() {
        Recorder<None> rec = new Recorder<>();
        GoatSDK.getInstance().startStore(activity, "review", rec);
        // The review call answers success, and it starts a page with the same market URI as
        // StartStore.
        assertEquals("success:success", rec.await());
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

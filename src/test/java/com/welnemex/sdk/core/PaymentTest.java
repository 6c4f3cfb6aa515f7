package com.welnemex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.facebook.appevents.AppEventsLogger;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.welnemex.sdk.GameRun;
import com.welnemex.sdk.GameRun.Answer;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.PaymentFlow;
import com.welnemex.sdk.core.data.api.pay.OrderResponse;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.data.api.pay.PurchaseRequest;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.data.model.RoleTracker;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.net.HttpRequestHelper;
import com.welnemex.sdk.core.thirdparty.amazon.iap.payment.AmazonPaymentHelper;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.google.billing.IabRefillOrderHelper;
import com.welnemex.sdk.core.thirdparty.google.billing.PayResultDb;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.ProductDetails;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;
import com.welnemex.sdk.core.ui.dialog.ChannelDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.userinfo.OrderCache;
import com.welnemex.sdk.frame.info.OrderInfo;
import com.welnemex.sdk.h5.GameActivity;
import com.welnemex.sdk.h5.webview.JavaScriptFunction;
import com.welnemex.sdk.unlockgame.UnlockGame;
import com.welnemex.stub.server.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** The payment flows as the game starts them, against the SDK server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameRun.App.class)
public class PaymentTest {

    /**
     * Product details JSON in the shape the store returns. GEM is compared character for character
     * against what getProducts hands back, so editing its fields or their order changes those
     * assertions too.
     */
    private static final String GEM = "{\"productId\":\"gem_100\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"100 Gems\"}";
    private static final String SUB = "{\"productId\":\"sub_month\",\"type\":\"subs\",\"price\":\"$4.99\",\"title\":\"Month\"}";

    private GameRun run;
    private SdkServer server;
    private Application app;
    private GameActivity activity;
    private JavaScriptFunction bridge;

    /**
     * Every test starts as a logged-in guest whose role is not VIP. payInApp needs a user id, and
     * the VIP test needs the flag to start false.
     */
    @Before
    public void setUp() {
        run = GameRun.game();
        server = GameRun.server();
        app = RuntimeEnvironment.getApplication();
        activity = run.game;
        bridge = run.bridge;
        // a guest user on the server
        LoginInfos.LoginResult login = new LoginInfos.LoginResult(HttpRequestHelper.execute(new LoginInfos.LoginRequest(activity)));
        assertTrue(login.isSuccess());
        UserSession.getInstance().setUserId(login.getUserId());
        RoleTracker.getInstance().setRoleVip(false);
    }

    /**
     * Keeps stepping the game until the answer reports done. The same answer is returned so value,
     * error or cancelled can be asserted.
     */
    private <T> Answer<T> await(final Answer<T> answer) {
        run.until(answer::done);
        return answer;
    }

    /** The game's callback URL for this call. */
    private String js(String name) {
        // The search text is the opening of the callback's argument list, e.g. "('pay1'" for name
        // pay1. Call names must therefore differ within a test.
        return run.page("('" + name + "'");
    }

    /**
     * The channel page that a web pay order opens, taken before its first frame: Robolectric's view
     * animation can't step the shaken decor view of a showing dialog.
     */
    private ChannelDialog channelPage() throws InterruptedException {
        // At most 500 rounds. An idle looper sleeps 20 ms so background work can post, so it gives
        // up after about 500 × 20 ms = 10 s of waiting.
        for (int i = 0; i < 500; i++) {
            ChannelDialog channel = DialogControl.getInstance().getChannelDialog(activity);
            if (channel != null && channel.isShowing()) {
                return channel;
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                // One task at a time, so the dialog is caught as soon as it shows instead of after
                // the looper runs dry.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        throw new AssertionError("no channel page");
    }

    /**
     * Fixed price of 0.99 USD and cp trade sn "cp-" + name. Only the role level varies, because 0
     * is refused.
     */
    private void payInApp(String name, String productId, int roleLevel) {
        bridge.payInApp(name, 0.99, "USD", "Idle", "s1", "S1", "r1", "Hero", roleLevel,
                "g1", "Gems", "100 gems", productId, "100 Gems", "cp-" + name, "ext");
    }

    /**
     * The first server order for the product, or null when none exists.
     */
    private SdkServer.Order order(String productId) {
        for (SdkServer.Order o : server.getOrders()) {
            if (productId.equals(o.productId)) return o;
        }
        return null;
    }

    /**
     * The order fields a PurchaseRequest needs, with a non-zero role level and cp trade sn "cp-" +
     * productId.
     */
    private IabPayData payData(String productId) {
        IabPayData data = new IabPayData();
        data.userId = UserSession.getInstance().getUserId();
        data.amount = "0.99";
        data.currencyCode = "USD";
        data.roleLevel = "10";
        data.productId = productId;
        data.productType = "inapp";
        data.cpTradeSn = "cp-" + productId;
        return data;
    }

    /**
     * Built by plain concatenation with no escaping, so the arguments must not contain quotes or
     * backslashes.
     */
    private static String purchaseJson(String productId, String orderId, String payload, String token) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\",\"developerPayload\":\""
                + payload + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    @Test
    public void payInAppIsCancelledWhenTheStoreAnswersUnpaid() {
        // No purchase result is set, so the store answers unpaid. The server order exists but is
        // never delivered.
        payInApp("pay1", "gem_100", 10);
        assertTrue(js("pay1").startsWith("javascript:UnlockGameInterfaceCallbackOnCancel('pay1'"));
        assertNotNull(order("gem_100"));
        assertFalse(order("gem_100").delivered);
    }

    @Test
    public void paidInAppIsDeliveredConsumedAndAnsweredAndMakesTheRoleVip() {
        // Counted before paying, so this purchase's event is the one at index logged, whatever
        // earlier tests left.
        int logged = AppEventsLogger.getLoggedPurchases().size();
        // Used by the next purchase only; 0 makes it answer paid.
        BillingClient.setNextPurchaseResult(0);
        payInApp("pay2", "gem_100", 10);
        String url = js("pay2");
        assertTrue(url, url.startsWith("javascript:UnlockGameInterfaceCallbackOnSuccess('pay2'") && url.contains("google"));
        assertTrue(order("gem_100").delivered);
        // A delivered purchase is consumed, so nothing stays owned.
        assertTrue(BillingClient.newBuilder(app).build().queryPurchases("inapp").getPurchasesList().isEmpty());
        // The saved pay result is removed after the server confirms it, which can come after the
        // game's callback, hence the wait.
        run.until(() -> new PayResultDb(app).loadPayResults().isEmpty());
        // the paid order's goods, as the server tells them, go to Facebook's purchase events
        run.until(() -> AppEventsLogger.getLoggedPurchases().size() > logged);
        Bundle event = AppEventsLogger.getLoggedPurchases().get(logged);
        assertEquals("gem_100", event.getString("product_id"));
        assertEquals("0.99", event.getString("amount"));
        assertEquals("USD", event.getString("amount_type"));

        // Entering the role is what refreshes VIP compliance after the payment.
        bridge.reportRoleEnter("enter", "Idle", "s1", "S1", "r1", "Hero", 10);
        run.until(() -> bridge.getCurrentRoleVipLevelCompliance());
    }

    @Test
    public void payInAppRefusesAnEmptyUserOrRoleLevel() {
        // Role level 0 is refused with -6002, and an empty user id with -6001.
        payInApp("level", "gem_100", 0);
        assertTrue(js("level").startsWith("javascript:UnlockGameInterfaceCallbackOnFail('level',-6002,"));
        UserSession.getInstance().setUserId("");
        payInApp("user", "gem_100", 10);
        assertTrue(js("user").startsWith("javascript:UnlockGameInterfaceCallbackOnFail('user',-6001,"));
        // This call still has the empty user id yet expects -8002, so lower-case "usd" is checked
        // before the user id.
        bridge.payInApp("currency", 0.99, "usd", "Idle", "s1", "S1", "r1", "Hero", 10,
                "g1", "Gems", "100 gems", "gem_100", "100 Gems", "cp-currency", "ext");
        assertTrue(js("currency").startsWith("javascript:UnlockGameInterfaceCallbackOnFail('currency',-8002,"));
    }

    @Test
    public void subscriptionAndItsChangeAreDeliveredWhenPaidAndCancelledUnpaid() {
        BillingClient.setNextPurchaseResult(0);
        Answer<String> subs = await(new Answer<String>() {{
            UnlockGame.getInstance().paySubs(activity, "4.99", "USD", "Idle", "s1", "S1", "r1", "Hero", "10",
                    "g2", "Month", "monthly", "sub_month", "Month", "cp-subs", "ext", this);
        }});
        assertNotNull(subs.value);
        // Subscriptions are ordered with pay type googleSubs, not google.
        assertEquals("googleSubs", order("sub_month").payType);
        assertTrue(order("sub_month").delivered);

        // The paid result above was used up by the first subscription, so this change answers
        // unpaid and is cancelled.
        Answer<String> change = await(new Answer<String>() {{
            UnlockGame.getInstance().paySubsChange(activity, "9.99", "USD", "Idle", "s1", "S1", "r1", "Hero", "10",
                    "g3", "Year", "yearly", "sub_year", "Year", "sub_month", "cp-change", "ext", this);
        }});
        assertTrue(change.cancelled);

        // paid, the change is a server order that is delivered and answered with the game's cp trade sn
        BillingClient.setNextPurchaseResult(0);
        Answer<String> paid = await(new Answer<String>() {{
            UnlockGame.getInstance().paySubsChange(activity, "9.99", "USD", "Idle", "s1", "S1", "r1", "Hero", "10",
                    "g3", "Year", "yearly", "sub_year", "Year", "sub_month", "cp-paid", "ext", this);
        }});
        // The error goes into the message so a failure shows why.
        assertTrue(String.valueOf(paid.error), paid.value != null && paid.value.contains("cp-paid"));
        assertTrue(server.getOrders().stream().anyMatch(o -> "cp-paid".equals(o.cpTradeSn) && "sub_year".equals(o.productId) && o.delivered));
    }

    @Test
    public void subscriptionPriceChangeNeedsTheDetailsAndTheUsersConfirmation() throws Exception {
        // No product details are set yet, so the flow stops before asking the user.
        Answer<String> noDetails = await(new Answer<String>() {{
            UnlockGame.getInstance().paySubsPriceChange(activity, "4.99", "USD", "Idle", "s1", "S1", "r1", "Hero", "10",
                    "g2", "Month", "monthly", "sub_month", "Month", "cp-price", "ext", this);
        }});
        assertEquals("skuDetailsList is null", noDetails.error.getMsg());

        BillingClient.setProductDetails(Collections.singletonList(new ProductDetails(SUB)));
        // 0 is the user's confirmation of the new price.
        BillingClient.setPriceChangeResult(0);
        Answer<String> confirmed = await(new Answer<String>() {{
            UnlockGame.getInstance().paySubsPriceChange(activity, "4.99", "USD", "Idle", "s1", "S1", "r1", "Hero", "10",
                    "g2", "Month", "monthly", "sub_month", "Month", "cp-price", "ext", this);
        }});
        assertNotNull(confirmed.value);
    }

    @Test
    public void productsAreTheStoresDetailsOrAnError() throws Exception {
        BillingClient.setProductDetails(Collections.singletonList(new ProductDetails(GEM)));
        // The store knows only gem_100. An unknown id gives an error, not an empty map.
        Answer<HashMap<String, String>> unknown = await(new Answer<HashMap<String, String>>() {{
            UnlockGame.getInstance().getProducts(activity, new ArrayList<>(Arrays.asList("gem_999")), this);
        }});
        assertNotNull(unknown.error);
        Answer<HashMap<String, String>> known = await(new Answer<HashMap<String, String>>() {{
            // The overload with an explicit product type gives the same details.
            UnlockGame.getInstance().getProducts(activity, new ArrayList<>(Arrays.asList("gem_100")), "inapp", this);
        }});
        assertEquals(GEM, known.value.get("gem_100"));
    }

    @Test
    public void oneStorePurchaseAndProductsGoThroughOneStore() throws Exception {
        // A static switch that routes both payment and product queries through ONE store's
        // PurchaseClient instead of Google billing.
        SdkConfig.isOneStore = true;
        PurchaseClient.setNextPurchaseResult(IapResult.RESULT_OK);
        payInApp("one", "gem_100", 10);
        String url = js("one");
        assertTrue(url, url.startsWith("javascript:UnlockGameInterfaceCallbackOnSuccess('one'") && url.contains("onestore"));
        assertEquals("onestore", order("gem_100").payType);
        assertTrue(order("gem_100").delivered);

        PurchaseClient.setProducts(Collections.singletonList(new ProductDetail(GEM)));
        Answer<HashMap<String, String>> products = await(new Answer<HashMap<String, String>>() {{
            UnlockGame.getInstance().getProducts(activity, new ArrayList<>(Arrays.asList("gem_100")), this);
        }});
        assertEquals(GEM, products.value.get("gem_100"));
    }

    @Test
    public void webPayOpensTheChannelPageWhoseRowsOpenThePayPageTheStoreOrAmazon() throws Exception {
        // With web pay on, payInApp opens the channel page instead of going straight to the store.
        server.setWebPay(true);
        payInApp("web", "gem_100", 10);
        ChannelDialog channel = channelPage();
        // The Amazon row stays hidden unless the app was installed by Amazon's store.
        assertEquals(View.GONE, channel.findViewById(R.id.layout_payoptionment_pay_type_amazon_rl).getVisibility());
        run.click(channel, R.id.layout_payoptionment_pay_type_other_rl);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String page = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_web_wv)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.getApiHost() + "webpay?game_id=1001&") && page.contains("third_goods_id=gem_100"));
        // Leaving the pay page without paying answers the game with a cancel.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(js("web").startsWith("javascript:UnlockGameInterfaceCallbackOnCancel('web'"));

        payInApp("store", "gem_100", 10);
        // The store row goes to billing. No purchase result is set, so the game gets a cancel.
        run.click(channelPage(), R.id.layout_payoptionment_pay_type_sdk_iab_rl);
        assertTrue(js("store").startsWith("javascript:UnlockGameInterfaceCallbackOnCancel('store'"));

        // an Amazon install gets the Amazon row, which hands the product to Amazon IAP
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        final PurchaseResponse[] amazonAnswer = new PurchaseResponse[1];
        // Replaces the SDK's listener, so the SKU Amazon was asked for can be read instead of
        // reaching the game.
        PurchasingService.registerListener(app, response -> amazonAnswer[0] = response);
        payInApp("amazon", "gem_100", 10);
        channel = channelPage();
        assertEquals(View.VISIBLE, channel.findViewById(R.id.layout_payoptionment_pay_type_amazon_rl).getVisibility());
        run.click(channel, R.id.layout_payoptionment_pay_type_amazon_rl);
        run.until(() -> amazonAnswer[0] != null);
        assertEquals("gem_100", amazonAnswer[0].getSku());
        // with the SDK's own listener back, Amazon's answer reaches the game
        AmazonPaymentHelper.getInstance().initPayment(app);
        payInApp("amazon", "gem_100", 10);
        run.click(channelPage(), R.id.layout_payoptionment_pay_type_amazon_rl);
        assertTrue(js("amazon").startsWith("javascript:UnlockGameInterfaceCallbackOnCancel('amazon'"));
    }

    @Test
    public void pendingPurchasesAreResentAtStartRemovedWhenConfirmedAndKeptOtherwise() {
        // A real server order gives a known order sn. The other id uses the current time to the
        // second plus "999", which the server never issued. Being current keeps it from being
        // dropped as too old.
        String orderSn = new OrderResponse(HttpRequestHelper.execute(new PurchaseRequest(activity, payData("gem_100"), "google"))).getOrder();
        String unknown = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "999";
        PayResultDb db = new PayResultDb(app);
        db.saveResult(new PayResult(app, orderSn, purchaseJson("gem_100", "GPA.1", orderSn, "t1"), ""));
        db.saveResult(new PayResult(app, unknown, purchaseJson("gem_100", "GPA.2", unknown, "t2"), ""));

        // Starting the Google API resends every saved pay result.
        GoogleApi.getInstance().init(app);
        // Waits for both: the known order delivered and the unknown one reported.
        run.until(() -> order("gem_100").delivered
                && server.getReports().stream().anyMatch(report -> unknown.equals(report.get("order_sn"))));
        // Only the confirmed result is removed. The unknown one stays for a later attempt.
        ArrayList<PayResult> left = new PayResultDb(app).loadPayResults();
        assertEquals(1, left.size());
        assertEquals(unknown, left.get(0).getOrderId());
    }

    @Test
    public void orderCacheBacksOffRepeatedSendsAndDropsOldOrders() {
        OrderCache cache = new OrderCache(app);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "0001";
        PayResult recent = new PayResult(app, today, "{}", "");
        // The first send of a recent order passes, an immediate repeat is rejected, and a forced
        // send (true) passes anyway.
        assertEquals(PaymentFlow.RESULT_PASS, PaymentFlow.filterCallback(cache, recent, false));
        assertEquals(PaymentFlow.RESULT_REJECT, PaymentFlow.filterCallback(cache, recent, false));
        assertEquals(PaymentFlow.RESULT_PASS, PaymentFlow.filterCallback(cache, recent, true));
        PayResult old = new PayResult(app, "201901010001", "{}", "");
        // An order id dated far in the past is invalid even when forced, because the id starts
        // with its yyyyMMdd date.
        assertEquals(PaymentFlow.RESULT_INVALID, PaymentFlow.filterCallback(cache, old, true));
        cache.close();
    }

    @Test
    public void promoPurchaseIsRedeemedForTheOrderTheGameNames() throws Exception {
        // An owned purchase with empty order id and payload. Startup finds it unconsumed and has
        // no order to match it to.
        BillingClient.addOwnedPurchase("inapp", new Purchase(purchaseJson("gem_100", "", "", "promo-token"), ""));
        GoogleApi.getInstance().init(app);
        run.until(() -> IabRefillOrderHelper.getInstance().getUnconsumedPurchases() != null);
        // The game names the order for a redeemed product. The resulting server order carries
        // cp-promo.
        UnlockGame.getInstance().setSubmitCpTradeSnFlow(productId -> new OrderInfo("0.99", "USD", "Idle", "s1", "S1",
                "r1", "Hero", "10", "g1", "Gems", "100 gems", productId, "100 Gems", "inapp", "cp-promo", "ext"));
        // Entering the role is what offers the unconsumed purchase in a prompt.
        bridge.reportRoleEnter("enter", "Idle", "s1", "S1", "r1", "Hero", 10);
        run.until(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        ((PromptDialog) ShadowDialog.getLatestDialog()).notifySuccessWithProduct();
        run.until(() -> order("gem_100") != null && order("gem_100").delivered);
        assertTrue(BillingClient.newBuilder(app).build().queryPurchases("inapp").getPurchasesList().isEmpty());
    }
}

/*
 * Robolectric tests of the pay flow: API.pay fetches an order from the StandInServer and shows the
 * sheet tagged payDialog, and the chosen channel then runs a web page in WebReActivity, the Alipay
 * PayTask, or the WFT plugin or library. setUp builds a new activity and initialises the SDK with
 * a callback that records each onPayResult code and a listener that records each result message.
 * It then logs in a new account from a built LoginReturn. The PayAnswers static fields decide each
 * order's routes, discount and notice, so a test sets them before calling pay. Steps sleep past
 * 300 or 400 ms because the sheet drops choices and API.pay drops a second call made within those
 * windows.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.commom.paywftlibrary.WftPayManager;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.SDKListener;
import com.fendatro.TestSupport;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.API;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.server.PayAnswers;
import com.fendatro.server.StandInServer;
import com.swiftfintech.pay.activity.PayPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay jobs, run from API.pay against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    /**
     * Static so the counter keeps rising across tests; with the nanoTime part it keeps every
     * login's account name unique on the shared server.
     */
    private static int count;
    private StandInServer server;
    private Activity activity;
    private StandInServer.Account account;
    /** what the game's onPayResult got, and every pay result with its message */
    private final List<Integer> results = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    /**
     * Set by pay to the latest sheet; view, choose and webPage all read from it, so they need a
     * pay call first.
     */
    private DialogFragment sheet;

    @Before
    public void setUp() throws Exception {
        // TestSupport.server gives the server whose recorded requests and accounts the tests
        // check.
        server = TestSupport.server();
        PayAnswers.wxRoute = "w_htm";
        PayAnswers.aliRoute = "w_ym";
        // 100 leaves the price whole; with 80 a 6 yuan order shows 8.0折 and 4.80, as the first
        // test checks.
        PayAnswers.discountPercent = 100;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before initSDK so SDK code that reads the global context finds this test's activity.
        BaseInfo.gContext = activity;
        API.getInstance().initSDK(activity, null, new SDKCallBack() {
            public void onInitResult(int state) { }
            public void onLoginResult(SDKUser sdkUser) { }
            public void onLogoutResult(int state) { }
            public void onPayResult(int state) { results.add(state); }
            public void onExitResult(boolean isExit) { }
            public void onExtension(ExtensionBean extensionBean) { }
        });
        SDK.getInstance().setSDKListener(new SDKListener() {
            public void onResult(int code, String msg) { messages.add(code + " " + msg); }
            public void onAuthResult(SDKUser user, boolean success) { }
        });
        login(0);
        // Keeps more than 400 ms between any earlier pay call and this test's first one, the
        // window in which a second pay is ignored.
        Thread.sleep(410);
    }

    /** Logged in as a login answer leaves it; payRealName 1 = real name needed before paying. */
    private void login(int payRealName) {
        // For example, the third login at a nanoTime ending 12345 is named payer312345.
        String uname = "payer" + (++count) + System.nanoTime() % 100000;
        account = server.addAccount(uname, "abc123");
        StandInServer.Session session = new StandInServer.Session();
        session.uname = uname;
        // payRealName goes into ys_wz_0002 under ys_wz_0001, and fcm is 0; the session id comes
        // from a new server session for this name, so the server knows the login.
        LoginReturn ret = JsonUtils.fromJson("{\"ret\":1,\"sessionid\":\"" + server.newSession(session)
                + "\",\"info\":{\"uid\":\"" + account.uid + "\",\"uname\":\"" + uname + "\",\"fcm\":0,"
                + "\"ys_wz_0001\":{\"login\":0,\"ys_wz_0002\":" + payRealName + "}}}", LoginReturn.class);
        BaseInfo.gSessionObj = ret;
        // Both the global session and the SDK's own user are set, as a real login would leave
        // them; pay reads them to name the order's account.
        SDK.getInstance().loginResult(ret);
    }

    /**
     * For a price of 6 the name is 元宝6.0 and the description 60.0元宝; the extension ext-p6 comes
     * back as the order's ext.
     */
    private PayParams params(String product, float price) {
        PayParams p = new PayParams();
        p.setProductId(product);
        p.setProductName("元宝" + price);
        p.setProductDesc(price * 10 + "元宝");
        p.setPrice(price);
        p.setServerId("s1");
        p.setServerName("一区");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setExtension("ext-" + product);
        return p;
    }

    /** API.pay, then waits for the pay sheet of the new order. */
    private PayAnswers.Order pay(String product, float price) throws Exception {
        // Counting get_oi requests first lets the check below prove that this pay made exactly one
        // order request.
        int before = server.received("/mpsw/pm.php#get_oi").size();
        API.getInstance().pay(activity, params(product, price));
        TestSupport.await(() -> activity.getFragmentManager().findFragmentByTag("payDialog") != null);
        sheet = (DialogFragment) activity.getFragmentManager().findFragmentByTag("payDialog");
        assertEquals(before + 1, server.received("/mpsw/pm.php#get_oi").size());
        Thread.sleep(310);   // the sheet drops choices made within 300 ms of the last click
        // The order is looked up by the ID ConnectSDK keeps for the pay in progress, giving the
        // server's record of that order.
        return PayAnswers.orders.get(ConnectSDK.getInstance().getPayParams().getOrderID());
    }

    private View view(String id) {
        // RUtils.addRInfo turns the resource name into its ID at run time.
        return sheet.getView().findViewById(RUtils.addRInfo("id", id));
    }

    private void choose(String id) {
        view(id).performClick();
    }

    /** Chooses a channel and waits for the web pay page the sheet starts. */
    private Intent webPage(String id) {
        ShadowActivity shadow = shadowOf(activity);
        // Each call removes one started intent, so the empty loop drains intents left by earlier
        // pages until none remain.
        while (shadow.getNextStartedActivityForResult() != null) {
            // what earlier pages started (their app) is not this page
        }
        choose(id);
        // Peek waits without removing; the get below then takes that intent.
        TestSupport.await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(WebReActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private boolean sheetGone() {
        return activity.getFragmentManager().findFragmentByTag("payDialog") == null;
    }

    @Test
    public void orderShowsSheetWithDiscountAndNoticeAndCloseReports33() throws Exception {
        // With 80 the sheet shows 8.0折, and 6 × 0.8 = 4.80 as the price, while the order itself
        // keeps the whole 6.
        PayAnswers.discountPercent = 80;
        PayAnswers.Order order = pay("p6", 6f);
        assertEquals(6, order.money);
        assertEquals("ext-p6", order.ext);
        assertEquals(account.uname, order.uname);
        assertEquals("【一区】- ", ((TextView) view("fendatro_tv_service_name")).getText().toString());
        assertEquals("勇者", ((TextView) view("fendatro_tv_game_name")).getText().toString());
        assertEquals("8.0折", ((TextView) view("fendatro_tv_price_discount")).getText().toString());
        assertEquals("4.80", ((TextView) view("fendatro_tv_price")).getText().toString());
        // The notice arrives separately from the order, so its block is awaited before its text is
        // compared with PayAnswers.notice.
        TestSupport.await(() -> view("fendatro_ll_notify").getVisibility() == View.VISIBLE);
        assertEquals(PayAnswers.notice, ((TextView) view("fendatro_tv_notify")).getText().toString());
        choose("fendatro_iv_close_dia");
        TestSupport.idle();
        // Closing the sheet reports 33 exactly once.
        assertEquals(Arrays.asList(33), results);
        assertTrue(sheetGone());
    }

    @Test
    public void withoutDiscountThePriceStaysAndBackReports33() throws Exception {
        pay("p1", 1f);
        // With no discount the discount label is GONE and the price keeps the whole-amount format.
        assertEquals(View.GONE, view("fendatro_tv_price_discount").getVisibility());
        assertEquals("金额：1.0元", ((TextView) view("fendatro_tv_price")).getText().toString());
        // A back key sent to the sheet's dialog must act like the close button: 33, then the sheet
        // is removed.
        sheet.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        assertEquals(Arrays.asList(33), results);
        assertTrue(sheetGone());
    }

    @Test
    public void webPayPageQueriesTheOrderUnpaidReports11PaidReports10() throws Exception {
        // Each row holds the channel to choose, the request key whose part after '#' must be the
        // order's route, the code expected, and the message sent with it.
        String[][] runs = {{"fendatro_ll_wxpay", "/mpsw/pm.php#w_htm", "11", "支付失败"}, {"fendatro_ll_zfbpay", "/mpsw/pm.php#w_ym", "10", "支付成功"}};
        for (String[] run : runs) {
            results.clear();
            PayAnswers.Order order = pay("web" + run[0], 12f);
            Intent page = webPage(run[0]);
            // the stand-in never takes money; the second order is marked paid as the provider's notice would
            order.paid = "10".equals(run[2]);
            // For example /mpsw/pm.php#w_htm gives w_htm.
            assertEquals(run[1].substring(run[1].indexOf('#') + 1), order.route);
            WebReActivity web = Robolectric.buildActivity(WebReActivity.class, page).setup().get();
            WebView webView = (WebView) web.findViewById(RUtils.addRInfo("id", "fendatro_web_recharge"));
            assertEquals(page.getStringExtra("pay_url"), shadowOf(webView).getLastLoadedUrl());
            // The page loads the pay_url extra, and that address ends with the order's oi.
            assertTrue(page.getStringExtra("pay_url").endsWith(order.oi));
            web.finish();
            // Handing the sheet a cancelled result is what starts the order query; the answer then
            // decides the code, unpaid giving 11 and paid giving 10.
            shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
            TestSupport.await(() -> !results.isEmpty());
            assertEquals(Arrays.asList(Integer.valueOf(run[2])), results);
            assertTrue(messages.contains(run[2] + " " + run[3]));
            // Only success shows a toast; after a failure the latest toast is null.
            assertEquals("10".equals(run[2]) ? "支付成功" : null, ShadowToast.getTextOfLatestToast());
            // Each return from the page queries its order exactly once.
            assertEquals(1, countFor("/mpsw/pm.php#Payquery", order.oi));
            assertTrue(sheetGone());
            // Waits out the 400 ms window before the loop's next pay.
            Thread.sleep(410);
        }
    }

    /**
     * Counts the requests recorded under key whose oi parameter equals this order's, so requests
     * for other orders are ignored; no requests gives 0.
     */
    private int countFor(String key, String oi) {
        int n = 0;
        for (java.util.Map<String, String> p : server.received(key)) {
            n += oi.equals(p.get("oi")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void webPageBackReports33OnceAndAppSchemesNeedTheirApp() throws Exception {
        PayAnswers.Order order = pay("back", 3f);
        Intent page = webPage("fendatro_ll_wxpay");
        WebReActivity web = Robolectric.buildActivity(WebReActivity.class, page).setup().get();
        // Back on the web page ends it before any pay.
        web.onBackPressed();
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        // A pause then a second idle lets delayed work run, so a late report or order query would
        // be caught by the checks below.
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals(Arrays.asList(33), results);
        // After back no order query is made, only the 33.
        assertEquals(0, countFor("/mpsw/pm.php#Payquery", order.oi));

        // alipays:// without Alipay installed: 11 with the message; with it: Alipay is started
        String[][] schemes = {{"alipays://platformapi/startapp?appId=20000067", "com.eg.android.AlipayGphone", "11 请安装支付宝后重试"},
                {"weixin://wap/pay?prepayid=1", "com.tencent.mm", "11 请确认微信已安装，并处于开启状态"}};
        // Each row holds an app scheme URL, the package of the app it needs, and the result
        // message expected while that app is missing.
        for (String[] scheme : schemes) {
            Thread.sleep(410);
            results.clear();
            pay("scheme", 3f);
            page = webPage(scheme[0].startsWith("weixin") ? "fendatro_ll_wxpay" : "fendatro_ll_zfbpay");
            web = Robolectric.buildActivity(WebReActivity.class, page).setup().get();
            WebView webView = (WebView) web.findViewById(RUtils.addRInfo("id", "fendatro_web_recharge"));
            // Calls the page's WebViewClient directly with the app URL, as the web pay page would
            // when it navigates there.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, scheme[0]);
            TestSupport.idle();
            assertEquals(Arrays.asList(11), results);
            assertTrue(messages.contains(scheme[2]));
            // Without the app the result is 11 with the message, and the page finishes itself.
            assertTrue(web.isFinishing());

            PackageInfo app = new PackageInfo();
            app.packageName = scheme[1];
            // Registering the package makes the app count as installed for the next page.
            shadowOf(activity.getPackageManager()).installPackage(app);
            web = Robolectric.buildActivity(WebReActivity.class, page).setup().get();
            webView = (WebView) web.findViewById(RUtils.addRInfo("id", "fendatro_web_recharge"));
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, scheme[0]);
            // With the app installed the page starts an activity whose data is the scheme URL
            // itself.
            assertEquals(scheme[0], shadowOf(web).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void routeChoiceFollowsPChangeAndFallsBackToTheChannelsWebRoute() throws Exception {
        // a route the sheet does not name goes to the web page
        PayAnswers.aliRoute = "iPayNowAliApp";
        PayAnswers.Order order = pay("other", 2f);
        webPage("fendatro_ll_zfbpay");
        // iPayNowAliApp is not a route the sheet handles itself, so Alipay falls back to the web
        // page while the order keeps that route.
        assertEquals("iPayNowAliApp", order.route);
        // Closes the sheet so the loop's next pay starts without one open.
        choose("fendatro_iv_close_dia");
        // p_change failing: WeChat's web route w_htm, Alipay's w_ym
        PayAnswers.wxRoute = null;
        PayAnswers.aliRoute = null;
        for (String[] run : new String[][]{{"fendatro_ll_wxpay", "w_htm"}, {"fendatro_ll_zfbpay", "w_ym"}}) {
            Thread.sleep(410);
            order = pay("down" + run[1], 2f);
            webPage(run[0]);
            // When p_change gives no route, each channel's order takes its web route: w_htm for
            // WeChat, w_ym for Alipay.
            assertEquals(run[1], order.route);
            choose("fendatro_iv_close_dia");
        }
    }

    @Test
    public void alipayAppRunsThePayTaskWhoseCancelReports33() throws Exception {
        // This route makes the Alipay choice run the PayTask rather than the web page.
        PayAnswers.aliRoute = "AliAppOfficial";
        for (float price : new float[]{30f, 6f}) {
            results.clear();
            PayAnswers.Order order = pay("ali" + price, price);
            choose("fendatro_ll_zfbpay");
            TestSupport.await(() -> !results.isEmpty());
            assertEquals(Arrays.asList(33), results);
            // lastOrder holds the order string URL-encoded, so %22 is a quote, %2C a comma and %3A
            // a colon; the amount has two decimals, so 30 gives 30.00 and 6 gives 6.00.
            assertTrue(PayTask.lastOrder.contains(order.oi + "%22%2C%22total_amount%22%3A%22" + (int) price + ".00"));
            assertTrue(sheetGone());
            Thread.sleep(410);
        }
    }

    @Test
    public void wftRequestReachesTheStandInAndEachResultCodeReachesTheGameOnce() throws Exception {
        PayAnswers.wxRoute = "wftWxApp";
        // Each row is the resultCode extra and the expected code; null sends no extra and must
        // still give 33.
        String[][] runs = {{"success", "10"}, {"cancel", "33"}, {"fail", "11"}, {null, "33"}};
        for (String[] run : runs) {
            results.clear();
            PayAnswers.Order order = pay("wft" + run[0], 18f);
            choose("fendatro_ll_wxpay");
            // Waits for the plugin request of this very order, matched by its out trade number,
            // since lastRequest may still hold the previous loop's request.
            TestSupport.await(() -> PayPlugin.lastRequest != null && order.oi.equals(PayPlugin.lastRequest.getOutTradeNo()));
            // The request must carry the order's token and its whole amount of 18.
            assertEquals(order.token, PayPlugin.lastRequest.getTokenId());
            assertEquals(18.0, PayPlugin.lastRequest.getMoney(), 0);
            // Request code 1 with RESULT_OK hands the plugin's resultCode back through the API.
            API.getInstance().onActivityResult(1, Activity.RESULT_OK, run[0] == null ? new Intent() : new Intent().putExtra("resultCode", run[0]));
            TestSupport.idle();
            // ConnectSDK reports it and posts the event the sheet reports again: the game hears it once
            assertEquals(Arrays.asList(Integer.valueOf(run[1])), results);
            assertTrue(sheetGone());
            Thread.sleep(410);
        }
        // the mini-program route hands its request to the WFT library
        PayAnswers.wxRoute = "w_xcx";
        PayAnswers.Order order = pay("xcx", 6f);
        choose("fendatro_ll_wxpay");
        TestSupport.await(() -> WftPayManager.lastRequest != null && order.token != null
                && order.token.equals(WftPayManager.lastRequest.getTokenId()));
        // The program ID is gh_ followed by the order's appid.
        assertEquals("gh_" + order.appid, WftPayManager.lastRequest.getProgramId());
    }

    @Test
    public void realNameDueShowsTheBeforePayNoticeInsteadOfPaying() throws Exception {
        // Replaces the setUp login with one whose answer asks for real name before paying.
        login(1);
        pay("realname", 6f);
        // WeChat's p_change request is counted first, so the check below can show it was never
        // sent.
        int before = server.received("/mpsw/p_change.php#wx_switch").size();
        choose("fendatro_ll_wxpay");
        TestSupport.idle();
        DialogFragment notice = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AuthenticationNoticeDialog");
        assertNotNull(notice);
        TextView text = (TextView) notice.getView().findViewById(RUtils.addRInfo("id", "fendatro_txt_authentication_content"));
        // The notice shows the before-pay text from the fendatro_authentication_beforepay string
        // resource.
        assertEquals(activity.getString(RUtils.addRInfo("string", "fendatro_authentication_beforepay")), text.getText().toString());
        Thread.sleep(300);
        TestSupport.idle();
        // After 300 ms still no route request and no pay result: the real-name notice replaced the
        // pay.
        assertEquals(before, server.received("/mpsw/p_change.php#wx_switch").size());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aSecondPayWithin400msOrWhileFetchingDoesNothing() throws Exception {
        int before = server.received("/mpsw/pm.php#get_oi").size();
        API.getInstance().pay(activity, params("a", 1f));
        // Within 400 ms of the first call, so it does nothing.
        API.getInstance().pay(activity, params("b", 1f));
        // 450 ms is past the 400 ms window, so the next call is held back by the first order still
        // being fetched and not by the timer.
        Thread.sleep(450);
        API.getInstance().pay(activity, params("c", 1f));   // the first order is still being fetched
        assertEquals("订单获取中，请勿重复下单", ShadowToast.getTextOfLatestToast());
        TestSupport.await(() -> activity.getFragmentManager().findFragmentByTag("payDialog") != null);
        Thread.sleep(200);
        TestSupport.idle();
        assertEquals(before + 1, server.received("/mpsw/pm.php#get_oi").size());
        // The single order request carries product a, so the first of the three calls is the one
        // that went through.
        assertEquals("a", server.received("/mpsw/pm.php#get_oi").get(before).get("prdti"));
    }
}

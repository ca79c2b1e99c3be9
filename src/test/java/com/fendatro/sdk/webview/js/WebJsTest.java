/*
 * Drives the WebJs object that the game page reaches as h5And, after a real login through the
 * login dialog. It checks what each call sends to the server or writes back into the page. setUp
 * logs player01 in, waits for the game address, and takes the inner WebView and its registered
 * script interface; sent returns the newest request for one endpoint. The real-name tests check
 * the javascript: URL loaded back into the page and the account's fcm value on the server.
 */
package com.fendatro.sdk.webview.js;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendatro.TestSupport;
import com.fendatro.wanzih5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.Map;

import static com.fendatro.sdk.login.LoginRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Script bridge job: what the game page asks through h5And, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebJsTest {

    private WebView page;
    private WebJs h5And;

    @Before
    public void setUp() throws Exception {
        prepare("player01");
        start();
        DialogFragment d = awaitDialog("logindialog");
        click(d, "fendatro_btn_login_account");
        // The game view inside llGame wraps the platform WebView as its first child, so two
        // getChildAt(0) steps reach the view that holds the script interface.
        page = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.llGame)).getChildAt(0)).getChildAt(0);
        TestSupport.await(() -> String.valueOf(page.getUrl()).startsWith("https://h5.example/"));
        h5And = (WebJs) shadowOf(page).getJavascriptInterface("h5And");
        // The login click above counts as a recent tap; resetting the clock keeps the dialog
        // clicks in later tests from falling inside the double-tap guard.
        resetClickClock();
    }

    @After
    public void tearDown() {
        finish();
    }

    /** The request that the call makes, not one left by an earlier test. */
    private static Map<String, String> sent(String key, Runnable call) {
        // Counting first and waiting for the count to grow makes the returned map the request this
        // call caused, even when the same endpoint was hit earlier, for example during login.
        int before = server.received(key).size();
        call.run();
        TestSupport.await(() -> server.received(key).size() > before);
        List<Map<String, String>> list = server.received(key);
        return list.get(list.size() - 1);
    }

    @Test
    public void payAsksAnOrderWithTheGamesOrderIdAsProduct() {
        // The game's fields are renamed on the way out: orderID goes out as prdti, price as oiM,
        // roleId as rli, extension as ext, and the user's uid as uri.
        Map<String, String> order = sent("/mpsw/pm.php#get_oi", () -> h5And.pay("{\"orderID\":\"G-77\",\"price\":6,\"productName\":\"60钻石\",\"productDesc\":\"钻石\","
                + "\"roleId\":\"r9\",\"roleName\":\"阿九\",\"roleLevel\":\"3\",\"serverId\":\"s1\",\"serverName\":\"一服\",\"extension\":\"ext9\"}"));
        assertEquals("G-77", order.get("prdti"));
        assertEquals("6", order.get("oiM"));
        assertEquals("r9", order.get("rli"));
        assertEquals("ext9", order.get("ext"));
        // The uid is the one the server holds for player01, compared as a string.
        assertEquals(String.valueOf(server.accounts.get("player01").uid), order.get("uri"));
    }

    @Test
    public void roleReportCarriesTheRoleAndItsCreationTime() {
        Map<String, String> report = sent("/face/andUserInfo.php#", () -> h5And.submitExtendData("{\"dataType\":3,\"serverID\":\"s1\",\"serverName\":\"一服\",\"roleID\":\"r9\","
                + "\"roleName\":\"阿九\",\"roleLevel\":\"12\",\"moneyNum\":5,\"rct\":\"1700000000\",\"vip\":\"2\"}"));
        assertEquals("阿九", report.get("roleName"));
        assertEquals("12", report.get("roleLevel"));
        // rct is passed through unchanged as roleCreateTime, while uname is the logged-in player,
        // which the page's JSON does not carry.
        assertEquals("1700000000", report.get("roleCreateTime"));
        assertEquals("player01", report.get("uname"));
    }

    @Test
    public void realNameCheckAnswersThePageWithTheAge() {
        // The first argument comes back as the key in the answer and the second as the function
        // name, as in ('game.onVerify','status:1,age:N').
        h5And.forceVerify("status", "game.onVerify");
        DialogFragment d = awaitDialog("h5ForceVerify");
        type(d, "fendatro_et_authentication", "张三");
        type(d, "fendatro_et_input_id", "11010519491231002X");
        click(d, "fendatro_btn_submit");
        // Whole years from 1949-12-31 to today. Computing the age here keeps the expected value
        // correct as the date moves on; it rises by one each 31 December.
        int age = Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears();
        // The answer reaches the page as a javascript: URL, so waiting for one marks the end of
        // the submit's server round trip.
        TestSupport.await(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // After a successful submit the server holds fcm 1 for player01.
        assertEquals(1, server.accounts.get("player01").fcm);
        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.endsWith("('game.onVerify','status:1,age:" + age + "')"));
    }

    @Test
    public void closedRealNameCheckAnswersZero() {
        h5And.forceVerify("status", "game.onVerify");
        click(awaitDialog("h5ForceVerify"), "fendatro_iv_close_dia");
        // Closing the dialog answers at once with status 0 and no age, and the server's fcm value
        // stays 0.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("('game.onVerify','status:0')"));
        assertEquals(0, server.accounts.get("player01").fcm);
    }
}

/*
 * Builds GameMainActivity and calls its static entry points as the Unity side does. Answers are
 * read from UnityPlayer.messages, which holds (object, method, argument) triples. setUp clears
 * saved accounts, the session and recorded messages, then waits for initSuc, so every test starts
 * initialised and logged out. login adds a server account, saves it and signs in through the
 * dialog. The tests then check logout, the user centre, the pay sheet and its close result, role
 * reports, and that unreadable JSON is dropped.
 */
package com.u3d.main;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fendatro.TestSupport;
import com.fendatro.sdk.APITest;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.server.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GameMainActivity run as its host does, its static methods called as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    private StandInServer server;
    private GameMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Clearing the account file, session, recorded messages and APITest statics before
        // building the activity keeps anything from an earlier test from being reused.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "accounts.txt").delete();
        BaseInfo.gSessionObj = null;
        UnityPlayer.messages.clear();
        APITest.resetStatics();
        activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        GameMainActivity.initGame(1);
        // initGame answers asynchronously; waiting here keeps initSuc from landing inside a later
        // test's message counts.
        TestSupport.await(() -> unity("initSuc").size() == 1);
    }

    @After
    public void tearDown() {
        activity.finish();
    }

    private List<String> unity(String method) {
        List<String> list = new ArrayList<>();
        // The list is locked while read because answers can be appended from another thread; the
        // arguments come back in arrival order.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[0].equals("U3D_Mediation") && m[1].equals(method)) {
                    list.add(m[2]);
                }
            }
        }
        return list;
    }

    private DialogFragment fragment(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** loginGame, then the account page of the login dialog; answers Unity's loginSuc JSON. */
    private JSONObject login(String uname) throws Exception {
        APITest.resetStatics();
        StandInServer.Account account = server.addAccount(uname, "pw" + uname);
        // Saved with the remember flag on, so the account is also stored on the device before the
        // dialog opens.
        LoginInfoUtils.addLoginInfoToSDCard(activity, uname, account.pwd, true);
        // Counting loginSuc first lets a second login in the same test read its own answer at
        // index before.
        int before = unity("loginSuc").size();
        GameMainActivity.loginGame();
        // The wait covers both the fragment and its dialog, because the views below are looked up
        // on the dialog, which exists only once the fragment is shown.
        TestSupport.await(() -> fragment("logindialog") != null && fragment("logindialog").getDialog() != null);
        DialogFragment d = fragment("logindialog");
        ((TextView) d.getDialog().findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_account"))).setText(uname);
        ((TextView) d.getDialog().findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_password"))).setText(account.pwd);
        d.getDialog().findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account")).performClick();
        TestSupport.await(() -> unity("loginSuc").size() > before);
        JSONObject json = new JSONObject(unity("loginSuc").get(before));
        assertEquals(account.uid + "", json.getString("uid"));
        // The token Unity receives is the session id held in BaseInfo.gSessionObj.
        assertEquals(BaseInfo.gSessionObj.getSessionid(), json.getString("token"));
        return json;
    }

    @Test
    public void initGameAnswersInitSuc() {
        assertEquals("[initSuc]", unity("initSuc").toString());
    }

    @Test
    public void twoUsersLogInAndLogoutGameAnswersLogoutSuc() throws Exception {
        String firstToken = login("unity_a1").getString("token");
        GameMainActivity.logoutGame();
        TestSupport.await(() -> unity("logoutSuc").size() == 1);
        assertEquals("logout", unity("logoutSuc").get(0));
        // Logout ends the first session on the server as well as locally.
        assertFalse(server.sessions.containsKey(firstToken));
        assertFalse(FloatView.getInstance().isShowing());
        // A different user can log in after the logout in the same activity.
        login("unity_b1");
    }

    @Test
    public void accountCenterOpensUserCentre() throws Exception {
        login("unity_c1");
        GameMainActivity.accountCenter();
        TestSupport.await(() -> fragment("userCenterDialog") != null);
    }

    private DialogFragment pay(String json) throws Exception {
        payGame(json);
        TestSupport.await(() -> fragment("payDialog") != null);
        return fragment("payDialog");
    }

    private void payGame(String json) throws Exception {
        APITest.resetStatics();
        GameMainActivity.payGame(json);
    }

    private String text(DialogFragment d, String id) {
        return ((TextView) d.getView().findViewById(RUtils.addRInfo("id", id))).getText().toString();
    }

    @Test
    public void payGameShowsSheetAndCloseSendsPayResult() throws Exception {
        login("unity_p1");
        DialogFragment d = pay("{\"price\":6,\"roleName\":\"勇者\",\"serverName\":\"一区\",\"orderID\":\"cp-001\",\"serverId\":\"1\"}");
        // The price is shown with one decimal, so 6 becomes 6.0.
        assertEquals("金额：6.0元", text(d, "fendatro_tv_price"));
        assertEquals("勇者", text(d, "fendatro_tv_game_name"));
        assertEquals("【一区】- ", text(d, "fendatro_tv_service_name"));
        // The game's orderID reaches the order request as prdti, just as through the web bridge.
        assertEquals("cp-001", server.received("/mpsw/pm.php#get_oi").get(server.received("/mpsw/pm.php#get_oi").size() - 1).get("prdti"));
        d.getView().findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia")).performClick();
        TestSupport.await(() -> unity("payResult").size() == 1);
        // Closing the sheet answers payResult with 33.
        assertEquals("33", unity("payResult").get(0));
        // A second pay in the same session shows a fresh sheet with the new values, not the first
        // order's.
        d = pay("{\"price\":30,\"roleName\":\"法师\",\"serverName\":\"二区\",\"orderID\":\"cp-002\",\"serverId\":\"2\"}");
        assertEquals("金额：30.0元", text(d, "fendatro_tv_price"));
        assertEquals("法师", text(d, "fendatro_tv_game_name"));
    }

    @Test
    public void payJsonWithoutPriceGetsNoOrder() throws Exception {
        login("unity_p2");
        // Without a price no order is made: only a toast appears, with no sheet and no payResult.
        payGame("{\"roleName\":\"勇者\",\"serverName\":\"一区\",\"orderID\":\"cp-003\"}");
        TestSupport.await(() -> "金额不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fragment("payDialog"));
        assertEquals(0, unity("payResult").size());
    }

    @Test
    public void submitExtendDataReportsTheRole() throws Exception {
        login("unity_r1");
        GameMainActivity.submitExtendData("{\"dataType\":3,\"serverID\":\"7\",\"roleID\":\"u3d-r9\",\"roleName\":\"hero\",\"rct\":\"12345\"}");
        TestSupport.await(() -> server.received("/face/andUserInfo.php#").stream().anyMatch(p -> "u3d-r9".equals(p.get("roleID"))
                && "12345".equals(p.get("roleCreateTime")) && "unity_r1".equals(p.get("uname"))));
    }

    @Test
    public void unreadableJsonIsDroppedAndAnUnreadableRoleTimeIsZero() throws Exception {
        login("unity_r2");
        int before = server.received("/mpsw/pm.php#get_oi").size();
        // Truncated JSON sends nothing, so the valid pay after it accounts for exactly one new
        // order request (before + 1).
        payGame("{\"price\":6,");
        DialogFragment d = pay("{\"price\":12,\"roleName\":\"勇者\",\"serverName\":\"一区\",\"orderID\":\"cp-004\",\"serverId\":\"1\"}");
        assertEquals("金额：12.0元", text(d, "fendatro_tv_price"));
        assertEquals(before + 1, server.received("/mpsw/pm.php#get_oi").size());
        GameMainActivity.submitExtendData("{\"dataType\":");
        // An empty rct is reported as roleCreateTime 0; the truncated call before it sends no
        // report.
        GameMainActivity.submitExtendData("{\"dataType\":3,\"serverID\":\"7\",\"roleID\":\"u3d-r8\",\"roleName\":\"hero\",\"rct\":\"\"}");
        TestSupport.await(() -> server.received("/face/andUserInfo.php#").stream().anyMatch(p -> "u3d-r8".equals(p.get("roleID"))
                && "0".equals(p.get("roleCreateTime"))));
    }

    @Test
    public void backEndsInExitConfirmWhoseContinueKeepsTheGame() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("退出确认", shadowOf(dialog).getTitle());
        // The positive button keeps the game: the dialog closes and the activity is not finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // A second back press shows the confirm again rather than exiting.
        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}

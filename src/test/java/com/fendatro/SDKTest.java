/*
 * Runs the SDK under Robolectric with the meta-data changed to channel ID 5 and control type
 * "login,exit", recording every SDKCallBack result as a string. setUp initialises the SDK once per
 * test. Tests then log in through login(), which sets Tsdk.player and waits for either a login
 * result or the onAuthResult error dialog. Each test then checks results, server requests,
 * fragments or Tsdk.submitted against StandInServer.
 */
package com.fendatro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.API;
import com.fendatro.sdk.APITest;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.server.PayAnswers;
import com.fendatro.server.StandInServer;
import com.fendatro.third.Tsdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** A third-party channel build (channel 5): init, login, error dialog, exit, logout, pay, role data. */
@RunWith(RobolectricTestRunner.class)
public class SDKTest {

    private StandInServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        Bundle meta = APITest.metaData();
        meta.putInt("FENDATRO_CHANNELID", 5);
        meta.putString("FENDATRO_CONTROL_TYPE", "login,exit");
        // Cleared so a session left by an earlier test cannot pass for this channel login.
        BaseInfo.gSessionObj = null; // only the SDK's own login views set it
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        API.getInstance().initSDK(activity, null, APITest.recorder(results));
        Thread.sleep(310); // sdkLogin drops a call within 300 ms of the last
    }

    @After
    public void tearDown() {
        activity.finish();
        // Puts the player back to the value used when a test does not choose one.
        Tsdk.player = "tplayer1";
    }

    private void login(String player) {
        Tsdk.player = player;
        API.getInstance().login(activity);
        // The wait accepts either outcome because a failed channel login shows a dialog and sends
        // no login result.
        TestSupport.await(() -> !results.isEmpty() && results.get(results.size() - 1).startsWith("login")
                || activity.getFragmentManager().findFragmentByTag("onAuthResult") != null);
    }

    @Test
    public void channelLoginGoesThroughExtLoginToTheGame() {
        assertEquals("[init1]", results.toString());
        login("tplayer1");
        // Index 1 because setUp already recorded "init1"; the SDK username is the channel player
        // prefixed with "t_".
        assertEquals("login:t_tplayer1", results.get(1));
        assertEquals("t_tplayer1", SDK.getInstance().getUser().getUsername());
        assertTrue(server.accounts.containsKey("t_tplayer1"));
        API.getInstance().accountCenter(activity);
        TestSupport.idle();
        // On this channel the account centre adds no userCenterDialog, unlike the channel-1 case
        // in APITest.
        assertTrue(activity.getFragmentManager().findFragmentByTag("userCenterDialog") == null);
    }

    @Test
    public void channelLoginErrorShowsDialogAndSixTapsDeleteLocalIds() {
        // Creates the agentid file first so the taps below have a local id to delete.
        CommonUtils.getAgentId(activity);
        assertTrue(new File(Constants.ACCOUNT_DIR_PATH, "agentid").exists());
        login("");
        // Still only "init1": the empty player makes the channel login fail without a login
        // callback.
        assertEquals(1, results.size());
        View view = activity.getFragmentManager().findFragmentByTag("onAuthResult").getView();
        TextView title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_commom_title"));
        TextView content = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_commom_content"));
        assertEquals("数据错误", title.getText().toString());
        assertEquals("渠道登录验证失败1001", content.getText().toString());
        // Six taps on the dialog title delete the local ids, which the toast text and the missing
        // file confirm.
        for (int i = 0; i < 6; i++) {
            title.performClick();
        }
        assertEquals("您已删除本地广告位和渠道位", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Constants.ACCOUNT_DIR_PATH, "agentid").exists());
    }

    @Test
    public void exitAndLogoutGoThroughTheChannel() {
        login("tplayer2");
        int unlogins = server.received("/mpsw/index.php#unlogin").size();
        API.getInstance().exit(activity);
        API.getInstance().logout(activity);
        // Exit and logout answer synchronously here, so the results are checked without waiting.
        assertEquals("[init1, login:t_tplayer2, exittrue, logout8]", results.toString());
        // The unlogin count is unchanged, so logging out through this channel sends no unlogin
        // request to the server.
        assertEquals(unlogins, server.received("/mpsw/index.php#unlogin").size());
    }

    @Test
    public void channelPlayerPaysUnderTheChannelSession() throws Exception {
        login("tplayer4");
        Thread.sleep(410); // sdkPay drops a call within 400 ms of the last
        PayParams params = new PayParams();
        params.setPrice(6);
        API.getInstance().pay(activity, params);
        TestSupport.await(() -> activity.getFragmentManager().findFragmentByTag("payDialog") != null);
        // The order is looked up by the ID ConnectSDK holds for this payment, and its uname must
        // be the channel username.
        assertEquals("t_tplayer4", PayAnswers.orders.get(ConnectSDK.getInstance().getPayParams().getOrderID()).uname);
    }

    @Test
    public void roleDataGoesToServerAndChannel() {
        login("tplayer3");
        UserExtraData data = JsonUtils.fromJson("{\"serverID\":\"3\",\"roleID\":\"r3\"}", UserExtraData.class);
        API.getInstance().reportUserInfo(activity, data);
        // Tsdk receives the role synchronously, while the server post is awaited.
        assertTrue(Tsdk.submitted.contains(data));
        TestSupport.await(() -> server.received("/face/andUserInfo.php#").stream().anyMatch(p -> "t_tplayer3".equals(p.get("uname"))));
    }
}

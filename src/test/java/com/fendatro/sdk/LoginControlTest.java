/*
 * Starts the login flow through LoginRun's static helpers, with or without the isautologin
 * preference and a saved account. When auto login applies, SwiAccountLoadingPop greets the user
 * and logs in after a delay unless the switch button is tapped. Tapping switch, or a last account
 * missing from accounts.txt, leads to LoginDialog instead. Each test checks which view appears and
 * whether BaseInfo.gSessionObj gets set.
 */
package com.fendatro.sdk;

import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.TestSupport;
import com.fendatro.sdk.dialog.LoginDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.fendatro.sdk.login.LoginRun.*;
import static org.junit.Assert.*;

/** Auto login: chosen when isautologin is set and the last account is in the saved accounts file. */
@RunWith(RobolectricTestRunner.class)
public class LoginControlTest {

    @After
    public void tearDown() {
        finish();
    }

    private static void startWithAutoLogin() {
        // Written before start(), so the flow sees it when choosing between auto login and the
        // dialog.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isautologin", true);
        start();
    }

    @Test
    public void autoLoginGreetsAndLogsInAfterTwoSeconds() throws Exception {
        prepare("player01");
        startWithAutoLogin();
        TestSupport.await(() -> latestPop() instanceof SwiAccountLoadingPop && latestPop().isShowing());
        // Timed from when the pop is showing, so the gap to login can be measured.
        long shown = System.currentTimeMillis();
        TextView text = (TextView) latestPop().getContentView().findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        assertEquals("亲爱的player01，登陆中", text.getText().toString());
        TestSupport.await(() -> BaseInfo.gSessionObj != null);
        // At least 1500 ms must pass between the greeting and the session.
        assertTrue(System.currentTimeMillis() - shown >= 1500);
        assertEquals("player01", BaseInfo.gSessionObj.getInfo().getUname());
        assertNull(dialog("logindialog"));
    }

    @Test
    public void switchButtonTurnsAutoLoginOffAndOpensLoginDialog() throws Exception {
        prepare("player01");
        startWithAutoLogin();
        TestSupport.await(() -> latestPop() instanceof SwiAccountLoadingPop && latestPop().isShowing());
        latestPop().getContentView().findViewById(RUtils.addRInfo("id", "fendatro_btn_swi_account")).performClick();
        assertTrue(awaitDialog("logindialog") instanceof LoginDialog);
        // The read defaults to true, so false proves that the switch wrote the preference off.
        assertFalse((Boolean) SPUtils.get(activity, "isautologin", true));
        // Waits past the auto-login delay; no session appears, so the pending login was dropped.
        Thread.sleep(2500);
        TestSupport.idle();
        assertNull(BaseInfo.gSessionObj);
    }

    @Test
    public void autoLoginThatKeepsNoSessionStillLogsIn() throws Exception {
        prepare();
        server.addAccount("player05", "secret5");
        start();
        // Calls startAutoLogin directly with the password, without the preference or a saved
        // entry; the user still becomes player05 and the float view shows.
        LoginControl.getInstance().startAutoLogin(activity, "player05", "secret5", false, "1", "");
        TestSupport.await(() -> "player05".equals(SDK.getInstance().getUser().getUsername()));
        assertTrue(FloatView.getInstance().isShowing());
    }

    @Test
    public void accountMissingFromTheFileOpensLoginDialog() throws Exception {
        prepare("player01");
        // With accounts.txt gone the last account has no match, so start() opens the login dialog
        // even though isautologin is set.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "accounts.txt").delete();
        startWithAutoLogin();
        assertTrue(awaitDialog("logindialog") instanceof LoginDialog);
        assertFalse(latestPop() instanceof SwiAccountLoadingPop);
    }
}

/*
 * Runs the login flows with the FENDATRO_ISTENCENT meta-data flag set, under which the login
 * dialog is LoginDialog_tencent. The first test checks that a wrong password is refused and that
 * quick registration from that dialog logs the new account in. The second opens the code-login
 * dialog tagged "2", which replaces the login dialog, goes back to the login types and reopens it.
 * It then logs in player02 by phone code. setUp writes the flag before the test body calls start,
 * so MainActivity sees it when it is built.
 */
package com.fendatro.sdk.login;

import android.app.Application;
import android.app.DialogFragment;
import android.widget.CheckBox;

import com.fendatro.SDK;
import com.fendatro.TestSupport;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.dialog.LoginMobileBaseDialog;
import com.fendatro.sdk.net.status.BaseInfo;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fendatro.sdk.login.LoginRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Meta-data FENDATRO_ISTENCENT true: the official login type opens the Tencent variant. */
@RunWith(RobolectricTestRunner.class)
public class TencentLoginTest {

    @After
    public void tearDown() {
        finish();
    }

    @Before
    public void setUp() throws Exception {
        // The meta-data goes into the package info that the shadow package manager returns for
        // this app, and it must be set before the activity starts.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("FENDATRO_ISTENCENT", true);
    }

    @Test
    public void accountPageLogsInAndRegistrationLogsInWithItsSession() throws Exception {
        prepare("player02");
        start();
        final DialogFragment d = awaitDialog("logindialog");
        assertTrue(d instanceof LoginDialog_tencent);
        assertEquals("player02", text(d, "fendatro_et_account_login_account"));
        // player01's password entered for player02 must be refused.
        type(d, "fendatro_et_account_login_password", "secret1");
        click(d, "fendatro_btn_login_account");
        awaitToast("密码错误");
        click(d, "fendatro_tv_registeraccount");
        // Switching to registration fills in a generated name asynchronously.
        TestSupport.await(() -> text(d, "fendatro_account_login_account").length() > 0);
        String uname = text(d, "fendatro_account_login_account");
        ((CheckBox) view(d, "fendatro_cb_accept_agreement")).setChecked(true);
        click(d, "fendatro_account_login_reg");
        awaitDialog("registerQuickDialog");
        // The session now belongs to the registered name, and the login dialog has been removed.
        assertEquals(uname, BaseInfo.gSessionObj.getInfo().getUname());
        assertFalse(d.isAdded());
    }

    @Test
    public void codeLoginDialogGoesBackToLoginTypesOrLogsIn() throws Exception {
        prepare();
        start();
        final DialogFragment d = awaitDialog("logindialog");
        click(d, "fendatro_img_verificationcode");
        DialogFragment m = awaitDialog("2");
        assertTrue(m instanceof LoginMobileBaseDialog);
        // Opening the code-login dialog removes the login dialog.
        TestSupport.await(() -> !d.isAdded());
        // Going back shows logindialog again, and the test reopens the code dialog from it.
        click(m, "fendatro_tv_backtologintype");
        click(awaitDialog("logindialog"), "fendatro_img_verificationcode");
        final DialogFragment m2 = awaitDialog("2");
        // This number is player02's phone from prepare.
        type(m2, "fendatro_phonenum_input", "13800000002");
        click(m2, "fendatro_btn_getverificationcode");
        // the countdown starts when the client has the code answer
        TestSupport.await(() -> !view(m2, "fendatro_btn_getverificationcode").isEnabled());
        type(m2, "fendatro_verificationcode_input", codeFor("13800000002"));
        click(m2, "fendatro_btn_login_phonenum");
        // The login is confirmed through the SDK's user object, which must carry player02.
        TestSupport.await(() -> !m2.isAdded() && SDK.getInstance().getUser() != null
                && "player02".equals(SDK.getInstance().getUser().getUsername()));
    }
}

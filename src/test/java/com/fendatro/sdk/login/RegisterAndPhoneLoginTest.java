/*
 * Tests the quick registration and phone-code pages of the login dialog. Registration is refused
 * until the agreement box is checked. After that, the generated name and password appear in
 * registerQuickDialog, exist on the server, are logged in, saved and flagged for auto-login. Phone
 * login first sends a wrong code, which shows a hint toast and empties the phone field. It then
 * sends the code the server holds for player01's phone and logs in.
 */
package com.fendatro.sdk.login;

import android.app.DialogFragment;
import android.widget.CheckBox;

import com.fendatro.TestSupport;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fendatro.sdk.login.LoginRun.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndPhoneLoginTest {

    @After
    public void tearDown() {
        finish();
    }

    @Test
    public void quickRegistrationNeedsAgreementThenLogsTheNewAccountIn() throws Exception {
        prepare();
        start();
        final DialogFragment d = awaitDialog("logindialog");
        // The generated credentials fill in asynchronously, so the test waits before reading them.
        TestSupport.await(() -> text(d, "fendatro_account_login_account").length() > 0);
        String uname = text(d, "fendatro_account_login_account");
        String pwd = text(d, "fendatro_account_login_password");
        click(d, "fendatro_account_login_reg");
        awaitToast("请先阅读并同意用户及隐私协议");
        // While the box is unchecked, no account is created on the server.
        assertFalse(server.accounts.containsKey(uname));
        ((CheckBox) view(d, "fendatro_cb_accept_agreement")).setChecked(true);
        click(d, "fendatro_account_login_reg");
        DialogFragment shown = awaitDialog("registerQuickDialog");
        assertEquals("账号：" + uname, text(shown, "fendatro_tv_account"));
        assertEquals("密码：" + pwd, text(shown, "fendatro_tv_password"));
        assertEquals(pwd, server.accounts.get(uname).pwd);
        assertEquals(uname, BaseInfo.gSessionObj.getInfo().getUname());
        // Defaults to false, so a true value shows that registration set auto-login.
        assertTrue((Boolean) SPUtils.get(activity, "isautologin", false));
        assertTrue(LoginInfoUtils.isHaveAccountFormSDCard(uname));
        TestSupport.await(() -> !d.isAdded());
    }

    @Test
    public void phoneLoginFailureShowsHintAndPhonePageThenCodeLogsIn() throws Exception {
        prepare();
        start();
        final DialogFragment d = awaitDialog("logindialog");
        click(d, "fendatro_tv_phonelogin");
        // prepare gave player01 the phone "1380000000" + '1', which is this number.
        type(d, "fendatro_phonenum_input", "13800000001");
        click(d, "fendatro_btn_getverificationcode");
        awaitToast("发送验证码成功");
        type(d, "fendatro_verificationcode_input", "x");
        click(d, "fendatro_btn_login_phonenum");
        awaitToast("请确认SIM卡能正常使用并且短信权限已经打开");
        assertEquals("", text(d, "fendatro_phonenum_input"));
        // codeFor keeps the last matching session it finds, so clearing the sessions leaves only
        // the code from the next request to match.
        server.sessions.clear();
        type(d, "fendatro_phonenum_input", "13800000001");
        click(d, "fendatro_btn_getverificationcode");
        // the countdown starts when the client has the code answer
        TestSupport.await(() -> !view(d, "fendatro_btn_getverificationcode").isEnabled());
        type(d, "fendatro_verificationcode_input", codeFor("13800000001"));
        click(d, "fendatro_btn_login_phonenum");
        TestSupport.await(() -> BaseInfo.gSessionObj != null && !d.isAdded());
        assertEquals("player01", BaseInfo.gSessionObj.getInfo().getUname());
    }
}

/*
 * Robolectric test of the forgotten-password path from the login dialog. The code request is
 * refused until an account and the phone bound to it are typed, the right code opens the
 * new-password dialog, and mismatched new passwords are refused. Once both dialogs close, the new
 * password must be stored on the server account and first in the saved login list, and logging in
 * with it must produce a session.
 */
package com.fendatro.sdk.dialog;

import android.app.DialogFragment;

import com.fendatro.TestSupport;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fendatro.sdk.login.LoginRun.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ForgetPsdDialogTest {

    @After
    public void tearDown() {
        // finish is the LoginRun cleanup that ends what prepare and start set up, so the next test
        // starts fresh.
        finish();
    }

    @Test
    public void codeCheckThenNewPasswordClosesBothAndLogsIn() throws Exception {
        prepare("player01");
        start();
        DialogFragment login = awaitDialog("logindialog");
        click(login, "fendatro_login_forget_password");
        final DialogFragment forget = awaitDialog("forgetPsdDialog");
        click(forget, "fendatro_btn_get_code");
        awaitToast("请输入用户名");
        type(forget, "fendatro_input_account", "player01");
        type(forget, "fendatro_input_phone", "13800000002");
        click(forget, "fendatro_btn_get_code");
        awaitToast("手机号与账号绑定的不一致");
        type(forget, "fendatro_input_phone", "13800000001");
        click(forget, "fendatro_btn_get_code");
        awaitToast("验证码发送成功");
        // codeFor gives the code the server sent to that number, so the check passes only for the
        // bound phone.
        type(forget, "fendatro_et_input_code", codeFor("13800000001"));
        click(forget, "fendatro_btn_bind_phone");
        final DialogFragment set = awaitDialog("setPsdDialog");
        type(set, "fendatro_new_psd", "newpass1");
        type(set, "fendatro_again_new_psd", "newpass2");
        click(set, "fendatro_btn_sure");
        awaitToast("您两次输入的密码不一致!");
        type(set, "fendatro_again_new_psd", "newpass1");
        click(set, "fendatro_btn_sure");
        // Saving the new password must close both the new-password dialog and the
        // forgotten-password dialog under it.
        TestSupport.await(() -> !set.isAdded() && !forget.isAdded());
        assertEquals("newpass1", server.accounts.get("player01").pwd);
        // The new password must replace the stored one in the first saved login entry, which the
        // login dialog reads back.
        assertEquals("newpass1", LoginInfoUtils.getLoginInfoFormSDCard().get(0).getP());
        // The login dialog stays open under the two closed dialogs, so the same instance is reused
        // for the login.
        type(login, "fendatro_et_account_login_password", "newpass1");
        click(login, "fendatro_btn_login_account");
        TestSupport.await(() -> BaseInfo.gSessionObj != null);
    }
}

/*
 * Robolectric tests of the dialogs that follow starting the SDK or logging in, driven through the
 * LoginRun helpers against the server answers. A notice page appears when CoreAnswers.newsUrl is
 * set, and a real-name notice and form appear after login when LoginAnswers.realNameAtLogin is 1.
 * Each test sets those static fields before prepare and start, and tearDown puts them back and
 * calls finish so the next test starts from the defaults. logIn logs in as player01 through the
 * login dialog and waits for the session, which the real-name tests need before their notice can
 * appear.
 */
package com.fendatro.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.webkit.WebView;

import com.fendatro.SDK;
import com.fendatro.TestSupport;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.server.CoreAnswers;
import com.fendatro.server.LoginAnswers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fendatro.sdk.login.LoginRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What follows a login: the news page, and the real-name check that cannot be closed. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginDialogsTest {

    /**
     * The answer fields are static and shared by every test in the run, so without this reset a
     * news address or real-name flag set here would change what the next test's server answers.
     */
    @After
    public void tearDown() {
        CoreAnswers.newsUrl = null;
        LoginAnswers.realNameAtLogin = 0;
        finish();
    }

    /**
     * Needs an account named player01 to exist once prepare has run; it uses the account login
     * button with whatever the login dialog holds for that account.
     */
    private void logIn() throws Exception {
        prepare("player01");
        start();
        DialogFragment login = awaitDialog("logindialog");
        click(login, "fendatro_btn_login_account");
        // gSessionObj is only set once the login answer has been handled; waiting for it keeps the
        // next awaitDialog from racing the login request.
        TestSupport.await(() -> BaseInfo.gSessionObj != null);
    }

    @Test
    public void newsWithShowOneOpensNoticeOnItsAddress() throws Exception {
        // Set before prepare and start so the answer at start already carries the address.
        CoreAnswers.newsUrl = "https://news.gamesdk.example/n/1.html";
        prepare();
        start();
        // The notice dialog is awaited under its address rather than a fixed tag, so the URL
        // itself is passed as the tag.
        DialogFragment d = awaitDialog(CoreAnswers.newsUrl);
        assertTrue(d instanceof NoticeBeforeLoginDialog);
        WebView web = view(d, "fendatro_wv_notice");
        assertEquals(CoreAnswers.newsUrl, shadowOf(web).getLastLoadedUrl());
        click(d, "fendatro_btn_sure");
        // isAdded turning false shows the confirm button dismissed the dialog rather than only
        // hiding its page.
        assertFalse(d.isAdded());
    }

    @Test
    public void realNameNoticeLogsOutOnSecondCloseWithinTwoSeconds() throws Exception {
        // With 1 the login answer asks for real-name checking, which is what makes the notice
        // appear after login.
        LoginAnswers.realNameAtLogin = 1;
        logIn();
        final DialogFragment notice = awaitDialog("AuthenticationNoticeDialog");
        // Not cancelable, so back or an outside touch cannot dismiss it; only the close button's
        // two-click rule can.
        assertFalse(notice.isCancelable());
        // Clears the click timing so the next close counts as a first close and not as the second
        // of a pair.
        resetClickClock();
        click(notice, "fendatro_iv_close_dia");
        awaitToast("游戏强制实名认证，再关闭将会注销游戏");
        // After the first close the notice only warns and stays added.
        assertTrue(notice.isAdded());
        click(notice, "fendatro_iv_close_dia");
        TestSupport.await(() -> !notice.isAdded());
        // The second close within two seconds logs out, which leaves the SDK user's name empty.
        assertEquals("", SDK.getInstance().getUser().getUsername());
    }

    @Test
    public void realNameFormChecksFieldsThenSetsFcm() throws Exception {
        LoginAnswers.realNameAtLogin = 1;
        logIn();
        DialogFragment notice = awaitDialog("AuthenticationNoticeDialog");
        click(notice, "fendatro_btn_authenticate");
        final DialogFragment form = awaitDialog("twAuthenticationDialog");
        click(form, "fendatro_btn_submit");
        awaitToast("请输入真实姓名");
        type(form, "fendatro_et_authentication", "张三");
        type(form, "fendatro_et_input_id", "110105199003071238");
        click(form, "fendatro_btn_submit");
        awaitToast("身份证号码不正确");
        type(form, "fendatro_et_input_id", "110105199003071239");
        // With the activity stopped and its state saved, the form's dismissal on the answer must
        // still go through; the activity is only resumed after the dismissal has been seen.
        controller.pause().stop().saveInstanceState(new Bundle());   // the answer comes after the game went to the background
        click(form, "fendatro_btn_submit");
        TestSupport.await(() -> !form.isAdded());
        controller.start().resume();
        // The form's success must mark fcm 1 both in the local session and on the server's
        // account.
        assertEquals(1, BaseInfo.gSessionObj.getInfo().getFcm());
        assertEquals(1, server.accounts.get("player01").fcm);
    }
}

/*
 * Tests the account page of the login dialog. The first test checks that saved credentials are
 * prefilled and that two server refusals keep the dialog open with no session. It then checks that
 * a successful login saves the account, shows the floating ball and loads a game URL with a signed
 * time. The second test checks that a saved 32-character password goes out as login type 2. The
 * third checks that the history dropdown fills the fields and deletes one saved account.
 */
package com.fendatro.sdk.login;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.TestSupport;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.wanzih5.R;
import com.x5.x5webview.H5X5CacheWebview;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.fendatro.sdk.login.LoginRun.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @After
    public void tearDown() {
        // Tears down the activity so the next test starts from a fresh MainActivity.
        finish();
    }

    private static String gameUrl() {
        // The game web view is the first child of llGame, and its URL stays null until the game
        // page loads, so tests poll it.
        return ((H5X5CacheWebview) ((ViewGroup) activity.findViewById(R.id.llGame)).getChildAt(0)).getUrl();
    }

    private static String lastLoginType() {
        // Takes the parameters of the last login request the server received, so it must only be
        // called after at least one login has been sent.
        List<Map<String, String>> logins = server.received("/mpsw/index.php#login");
        return logins.get(logins.size() - 1).get("type");
    }

    @Test
    public void savedAccountPageRefusesWrongOrEmptyThenAnotherAccountLogsIn() throws Exception {
        prepare("player01");
        start();
        DialogFragment d = awaitDialog("logindialog");
        // prepare saved player01 with secret1, which is why both fields start filled.
        assertEquals("player01", text(d, "fendatro_et_account_login_account"));
        assertEquals("secret1", text(d, "fendatro_et_account_login_password"));
        type(d, "fendatro_et_account_login_password", "wrong1");
        click(d, "fendatro_btn_login_account");
        awaitToast("密码错误");
        // An empty account name gets its own refusal toast, and the dialog stays open with no
        // session set.
        type(d, "fendatro_et_account_login_account", "");
        click(d, "fendatro_btn_login_account");
        awaitToast("账号不存在");
        assertTrue(d.getDialog().isShowing());
        assertNull(BaseInfo.gSessionObj);
        type(d, "fendatro_et_account_login_account", "player02");
        type(d, "fendatro_et_account_login_password", "secret2");
        click(d, "fendatro_btn_login_account");
        TestSupport.await(() -> gameUrl() != null);
        awaitToast("亲爱的player02,欢迎回来");
        assertEquals("player02", BaseInfo.gSessionObj.getInfo().getUname());
        // A password typed in plain text goes out as type "1".
        assertEquals("1", lastLoginType());
        assertFalse(d.isAdded());
        assertTrue(FloatView.getInstance().isShowing());
        // The two saved entries are player01, saved by prepare, and player02, added by this login.
        assertEquals(2, LoginInfoUtils.getLoginInfoFormSDCard().size());
        // The pattern captures the digits after time= and the word characters after sign=, and
        // requires uname=player02& later on. find is used so the match can sit anywhere in the
        // URL, and the URL is the failure message.
        Matcher m = Pattern.compile("time=(\\d+)&sign=(\\w+).*uname=player02&").matcher(gameUrl());
        assertTrue(gameUrl(), m.find());
        // The sign must be the MD5 of the app key followed by the time digits, so time=123 needs
        // MD5(gAppKey + "123").
        assertEquals(MD5.getMD5String(BaseInfo.gAppKey + m.group(1)), m.group(2));
    }

    @Test
    public void saved32CharacterPasswordIsSentAsType2() throws Exception {
        prepare();
        // Saves the MD5 hex digest of secret1, which is 32 characters long, as the stored
        // password.
        LoginInfoUtils.addLoginInfoToSDCard(BaseInfo.gContext, "player01", MD5.getMD5String("secret1"), true);
        start();
        click(awaitDialog("logindialog"), "fendatro_btn_login_account");
        TestSupport.await(() -> BaseInfo.gSessionObj != null);
        assertEquals("2", lastLoginType());
    }

    @Test
    public void dropdownFillsAndDeletesSavedAccounts() throws Exception {
        prepare("player01", "player02");
        start();
        DialogFragment d = awaitDialog("logindialog");
        click(d, "fendatro_account_login_more");
        ListView list = (ListView) latestPop().getContentView();
        // The list holds the two saved accounts plus two further rows, and player01 sits at
        // position 2.
        assertEquals(2 + 2, list.getAdapter().getCount());
        // the adapter renumbers a row's views, so they are taken by place in fendatro_login_history_popup
        ViewGroup row = (ViewGroup) list.getAdapter().getView(2, null, list);
        // Child 1 of the row is the account name and child 3 is the delete control.
        TextView name = (TextView) row.getChildAt(1);
        assertEquals("player01", name.getText().toString());
        name.performClick();
        assertEquals("secret1", text(d, "fendatro_et_account_login_password"));
        // Deleting removes only player01 from the saved file and empties the account field.
        row.getChildAt(3).performClick();
        assertFalse(LoginInfoUtils.isHaveAccountFormSDCard("player01"));
        assertTrue(LoginInfoUtils.isHaveAccountFormSDCard("player02"));
        assertEquals("", text(d, "fendatro_et_account_login_account"));
    }
}

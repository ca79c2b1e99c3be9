/*
 * Runs MainActivity through the shared LoginRun helpers and checks the game area. Logging in
 * through the dialog loads an address with the user's name and uid into the H5X5CacheWebview
 * inside llGame. That view becomes visible only after its page finishes. Logout blanks the view
 * and makes llGame clickable again for a new login. Other tests cover tapping to log in, the
 * back-key exit prompt and the loading background for each orientation.
 */
package com.fendatro.wanzih5.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendatro.TestSupport;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.wanzih5.R;
import com.x5.x5webview.H5X5CacheWebview;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.fendatro.sdk.login.LoginRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game page job: init, login, the signed address in the X5 page, logout, back, turning. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        finish();
    }

    /**
     * The game view is the first child of llGame; tests read its URL, visibility and background
     * from it.
     */
    static H5X5CacheWebview page() {
        return (H5X5CacheWebview) ((ViewGroup) activity.findViewById(R.id.llGame)).getChildAt(0);
    }

    /**
     * The platform WebView inside the game view, which Robolectric's shadow needs for page-load
     * callbacks and the script interface.
     */
    static WebView inner() {
        return (WebView) page().getChildAt(0);
    }

    /** Logs player01 in through the login dialog and waits for the game address. */
    static void logIn() {
        DialogFragment d = awaitDialog("logindialog");
        type(d, "fendatro_et_account_login_account", "player01");
        type(d, "fendatro_et_account_login_password", "secret1");
        click(d, "fendatro_btn_login_account");
        TestSupport.await(() -> String.valueOf(page().getUrl()).startsWith("https://h5.example/h_g/"));
    }

    @Test
    public void loginLoadsGameShownWhenFinishedLogoutBlanksAndLogsInAgain() throws Exception {
        prepare("player01");
        start();
        logIn();
        View llGame = activity.findViewById(R.id.llGame);
        // Both the name and the uid are bounded by '&', so a uid such as 12 cannot match inside an
        // address carrying uid=123.
        assertTrue(page().getUrl(), page().getUrl().contains("&uname=player01&uid=" + server.accounts.get("player01").uid + "&"));
        // While a game is loaded, llGame is not clickable, so taps on the game area do not reopen
        // the login.
        assertFalse(llGame.isClickable());
        // The view stays hidden until the page-finished callback runs; firing it and then idling
        // lets the visibility change take effect.
        shadowOf(inner()).performSuccessfulPageLoadClientCallbacks();
        TestSupport.idle();
        assertEquals(View.VISIBLE, page().getVisibility());

        resetClickClock(); // the login that follows the logout is past the 300 ms double-tap guard
        ((WebJs) shadowOf(inner()).getJavascriptInterface("h5And")).logout();
        TestSupport.await(() -> page().getVisibility() == View.GONE);
        TestSupport.idle();
        // the blank page has finished (Robolectric now finishes every load) but does not show the view
        assertEquals("about:blank", page().getUrl());
        assertEquals(View.GONE, page().getVisibility());
        // After logout, llGame takes taps again, which is how a new login is asked for (see
        // tapOnGameAreaAsksLoginAgain).
        assertTrue(llGame.isClickable());
        logIn();
        TestSupport.await(() -> page().getVisibility() == View.VISIBLE);
    }

    @Test
    public void tapOnGameAreaAsksLoginAgain() throws Exception {
        prepare();
        start();
        awaitDialog("logindialog").dismiss();
        TestSupport.idle();
        // Once the dismissal has been processed, the login fragment is no longer found by its tag.
        assertTrue(dialog("logindialog") == null);
        resetClickClock(); // a tap later than the 300 ms double-tap guard
        activity.findViewById(R.id.llGame).performClick();
        awaitDialog("logindialog");
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        prepare();
        start();
        awaitDialog("logindialog");
        // A back press as raw key down and up, then at 280 through onBackPressed; both paths show
        // the exit prompt and neither finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出提示", shadowOf(exit).getTitle());
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        exit.dismiss();
        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void turningSwapsLoadingBackground() throws Exception {
        prepare();
        start();
        // The activity handles the configuration change without being recreated, so the same game
        // view is checked for the landscape background.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(R.drawable.loadingbg_land, shadowOf(page().getBackground()).getCreatedFromResId());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(R.drawable.loadingbg, shadowOf(page().getBackground()).getCreatedFromResId());
    }
}

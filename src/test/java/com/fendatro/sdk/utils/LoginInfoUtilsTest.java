/*
 * Exercises LoginInfoUtils against an accounts.txt in the app's files directory. BaseInfo.gContext
 * is set before any call because some of the utility methods take no context argument. The first
 * test saves, re-saves and deletes accounts, then checks their order and the last-login lookup.
 * The second checks where the file is written.
 */
package com.fendatro.sdk.utils;

import android.app.Application;

import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;

/** The saved accounts file behind the account page, its dropdown and auto login. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoUtilsTest {

    @Test
    public void savingAgainMovesAccountLastAndDeletingTheLastForgetsIt() {
        Application app = RuntimeEnvironment.getApplication();
        BaseInfo.gContext = app;
        // Removing the file first keeps earlier accounts out of the list, so the size and
        // positions asserted below count only this test's saves.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "accounts.txt").delete();
        LoginInfoUtils.addLoginInfoToSDCard(app, "player01", "secret1", true);
        LoginInfoUtils.addLoginInfoToSDCard(app, "player02", "secret2", false);
        // player02 was saved last with the remember flag false, so the last login comes back with
        // an empty password.
        assertEquals("", LoginInfoUtils.getLastLoginInfo(app, null).getP());
        // Saving player01 again replaces its entry instead of adding one, and moves it to the end:
        // the list stays at two entries, player02 first and player01 with the new password second.
        LoginInfoUtils.addLoginInfoToSDCard(app, "player01", "changed", true);
        List<LoginInfo> list = LoginInfoUtils.getLoginInfoFormSDCard();
        assertEquals(2, list.size());
        assertEquals("player02", list.get(0).getU());
        assertEquals("changed", list.get(1).getP());
        LoginInfoUtils.delAccountFormSDCard("player01");
        assertFalse(LoginInfoUtils.isHaveAccountFormSDCard("player01"));
        // After the delete, the value read for the fendatro_account key is empty.
        assertEquals("", RUtils.getStringKeyForValue(app, "fendatro_account"));
        // With player01 gone, the last login taken from the remaining list is player02.
        assertEquals("player02", LoginInfoUtils.getLastLoginInfo(app, LoginInfoUtils.getLoginInfoFormSDCard()).getU());
    }

    @Test
    public void savedPasswordStaysOffSharedStorage() {
        Application app = RuntimeEnvironment.getApplication();
        BaseInfo.gContext = app;
        LoginInfoUtils.addLoginInfoToSDCard(app, "player03", "secret3", true);
        // Nothing is created at Constants.ACCOUNT_FILE_PATH, yet reading the list back still
        // returns the saved password.
        assertFalse(new File(Constants.ACCOUNT_FILE_PATH).exists());
        assertEquals("secret3", LoginInfoUtils.getLoginInfoFormSDCard().get(0).getP());
    }
}

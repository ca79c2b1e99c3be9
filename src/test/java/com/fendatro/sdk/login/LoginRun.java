package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.TestSupport;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.server.StandInServer;
import com.fendatro.wanzih5.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the login area's tests: MainActivity started afresh against the stand-in server. */
public class LoginRun {

    public static StandInServer server;
    public static ActivityController<MainActivity> controller;
    public static Activity activity;

    /** Clears what outlives a test, adds player01/secret1 and player02/secret2 (phones 1380000000N) and saves the given ones. */
    public static void prepare(String... saved) throws Exception {
        controller = null; // an activity left by an earlier test belongs to its looper: not destroyed here
        server = TestSupport.server();
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "accounts.txt").delete();
        BaseInfo.gSessionObj = null;
        BaseInfo.gContext = RuntimeEnvironment.getApplication();
        resetStatic(LoginControl.class, "mLoginControl", null);
        resetClickClock();
        for (String n : new String[]{"player01", "player02"}) {
            StandInServer.Account a = server.addAccount(n, "secret" + n.charAt(7));
            a.phone = "1380000000" + n.charAt(7);
            a.bindPhone = 1;
        }
        for (String n : saved) {
            LoginInfoUtils.addLoginInfoToSDCard(BaseInfo.gContext, n, server.accounts.get(n).pwd, true);
        }
    }

    /** IsFastClickUtils' one clock serves login (300 ms) and the forced real-name close (2 s). */
    public static void resetClickClock() throws Exception {
        resetStatic(IsFastClickUtils.class, "lastClickTime", 0L);
    }

    private static void resetStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** MainActivity initialises the SDK and calls API.login. */
    public static void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestSupport.idle();
    }

    public static void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    public static DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public static DialogFragment awaitDialog(final String tag) {
        TestSupport.await(() -> dialog(tag) != null && dialog(tag).getDialog() != null && dialog(tag).getDialog().isShowing());
        return dialog(tag);
    }

    public static PopupWindow latestPop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(DialogFragment d, String id) {
        return (T) d.getDialog().findViewById(RUtils.addRInfo("id", id));
    }

    public static String text(DialogFragment d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    public static void type(DialogFragment d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    public static void click(DialogFragment d, String id) {
        view(d, id).performClick();
        TestSupport.idle();
    }

    /** The code the server keeps for a phone (login or forgotten password). */
    public static String codeFor(String phone) {
        String code = null;
        for (StandInServer.Session s : server.sessions.values()) {
            code = phone.equals(s.phone) && s.code != null ? s.code : code;
        }
        return code;
    }

    /** Waits for a toast with this text, a plain one or the SDK's own toast view. */
    public static void awaitToast(final String text) {
        TestSupport.await(() -> {
            for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                View v = t.getView() == null ? null : t.getView().findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
                if (v != null && text.equals(((TextView) v).getText().toString())) {
                    return true;
                }
            }
            return ShadowToast.showedToast(text);
        });
    }
}

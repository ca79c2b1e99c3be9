/*
 * Boots SplashActivity and advances the main looper 1.1 seconds so it starts its next screen. It
 * then builds MainActivity from that intent and waits for the logindialog fragment. Next it starts
 * GameMainActivity and waits for a Unity message. Along the way it prints the server requests, the
 * SDK's app and channel IDs, each message sent to UnityPlayer, and the fragments and alert dialog
 * each screen shows. Nothing is asserted beyond the waits; a wait that runs past ten seconds fails
 * the run.
 */
package com.fendatro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.server.StandInServer;
import com.fendatro.wanzih5.activity.MainActivity;
import com.fendatro.wanzih5.activity.SplashActivity;
import com.u3d.main.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs both apps in Robolectric against the stand-in server and prints what they show.
 * `mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        StandInServer server = TestSupport.server();
        System.out.println("stand-in server: " + server.base());
        // Storage and phone-state permissions are granted up front so permission checks in the
        // apps pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("SplashActivity shown");
        // Robolectric's paused looper runs delayed posts only when its clock is advanced, here by
        // 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity opens " + next.getComponent().getClassName() + ", finished: " + splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.await(() -> main.getFragmentManager().findFragmentByTag("logindialog") != null);
        // A copy is iterated so the loop sees a fixed set of requests even if more arrive while
        // printing.
        for (Map<String, String> request : new ArrayList<>(server.received)) {
            System.out.println("server received " + request.get("path") + " " + request);
        }
        System.out.println("SDK initialised: appid " + BaseInfo.gAppId + ", channel " + BaseInfo.gChannelId);
        show(main);

        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // The wait below ends once at least one UnitySendMessage call has been recorded.
        GameMainActivity.initGame(1);
        TestSupport.await(() -> !UnityPlayer.messages.isEmpty());
        for (String[] message : UnityPlayer.messages) {
            System.out.println("UnitySendMessage(" + message[0] + ", " + message[1] + ", " + message[2] + ")");
        }
        show(game);
    }

    private static void show(Activity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            System.out.println(activity.getClass().getSimpleName() + " shows " + fragment.getClass().getSimpleName());
        }
        // Only the most recent dialog Robolectric saw is examined, and it is printed only if it is
        // a showing AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println(activity.getClass().getSimpleName() + " dialog: " + shadowOf((AlertDialog) dialog).getTitle());
        }
    }
}

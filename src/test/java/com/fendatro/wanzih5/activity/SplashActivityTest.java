/*
 * Checks SplashActivity's start path. Each of three permissions is requested alone with request
 * code 1. A denial shows the CommomDialog tagged showRequestDialog, whose right button asks again
 * and whose left button closes the app; on the fourth denial the right button opens the
 * app-details settings instead. Once all are granted, MainActivity starts after one second of
 * main-looper time and the splash finishes. The helpers answer requests by calling
 * onRequestPermissionsResult directly and then idling, while asked tracks the last request seen so
 * each check demands a new one.
 */
package com.fendatro.wanzih5.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.fendatro.CrashHandler;
import com.fendatro.SDK;
import com.fendatro.TestSupport;
import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.permission.PermissionManager;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.wanzih5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start job: permissions one at a time, then cache, X5 and MainActivity one second later. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private ShadowApplication app;

    @Before
    public void setUp() {
        TestSupport.server();
        // PermissionManager.getDefault() is shared across tests; onDestroy is called before each
        // one so every activity begins its own permission flow.
        PermissionManager.getDefault().onDestroy();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void allGrantedStartsX5ThenOpensMainActivityAfterOneSecond() {
        // FendatroApplication, created by Robolectric from the manifest, has set up the SDK
        assertSame(RuntimeEnvironment.getApplication(), SDK.getInstance().getApplication());
        // The key is read from the manifest's meta-data through SDK.
        assertEquals("fendatrokey1001", SDK.getInstance().getMetaData().getString("FENDATRO_APP_KEY"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // Granting all permissions before the activity is built means no request is made (checked
        // next), and the flow goes straight to the X5 init progress dialog.
        app.grantPermissions(READ, WRITE, PHONE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(splash.getString(R.string.init_X5SDK), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        mainOpened(splash);
    }

    @Test
    public void splashBackgroundWhenMetaDataAsks() {
        // The flag goes into the app's meta-data before the activity is built, so the layout setup
        // sees it and uses splashbg as the background.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putBoolean("IS_SPLASH_BG", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(R.drawable.splashbg, shadowOf(splash.findViewById(R.id.llGame).getBackground()).getCreatedFromResId());
    }

    @Test
    public void deniedShowsDialogRightAsksAgainThenGrantedGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        asked(splash, READ);
        deny(splash, READ);
        Dialog dialog = permissionDialog(splash);
        assertEquals("权限设置", ((TextView) dialog.findViewById(RUtils.addRInfo("id", "fendatro_commom_title"))).getText().toString());
        // The right button requests the same permission again rather than moving on.
        tap(splash, "fendatro_commom_right");
        asked(splash, READ);
        // Each grant leads to the request for the next permission, in the order READ, WRITE,
        // PHONE.
        grant(splash, READ);
        asked(splash, WRITE);
        grant(splash, WRITE);
        asked(splash, PHONE);
        grant(splash, PHONE);
        mainOpened(splash);
    }

    @Test
    public void leftButtonClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        deny(splash, READ);
        tap(splash, "fendatro_commom_left");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fourthAskOpensSettingsAndTheGrantsMadeThereGoOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three denials with retries open no settings screen; the fourth retry, below, does.
        for (int i = 0; i < 3; i++) {
            deny(splash, READ);
            tap(splash, "fendatro_commom_right");
            asked(splash, READ);
            assertNull(settings(splash));
        }
        deny(splash, READ);
        tap(splash, "fendatro_commom_right");
        ShadowActivity.IntentForResult settings = settings(splash);
        // Settings is started for result with PERMISSIONREQUEST, and its data package:<name>
        // points it at this app.
        assertEquals(PermissionManager.PERMISSIONREQUEST, settings.requestCode);
        assertEquals("package:" + splash.getPackageName(), settings.intent.getDataString());
        app.grantPermissions(READ, WRITE, PHONE);
        // Result code 0 is enough here: the flow goes on because the permissions were granted
        // while in settings.
        splash.onActivityResult(PermissionManager.PERMISSIONREQUEST, 0, null);
        mainOpened(splash);
    }

    /**
     * The last request asked has seen. It is null at the start of each test, because JUnit creates
     * a new instance per test.
     */
    private ShadowActivity.PermissionsRequest last;

    /** A new request (code 1) for the permission since the last look. */
    private void asked(SplashActivity splash, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // assertNotSame compares identity, so asking for the same permission again still counts as
        // long as it is a new request object.
        assertNotSame(last, request);
        assertEquals(1, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
        last = request;
    }

    private static void deny(SplashActivity splash, String permission) {
        // The result is delivered by hand, and idling then runs the work it posted, such as
        // showing the dialog.
        splash.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
    }

    private void grant(SplashActivity splash, String permission) {
        // The permission is both marked granted in the app and reported, so the activity's own
        // permission checks agree with the callback.
        app.grantPermissions(permission);
        splash.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
    }

    private static Dialog permissionDialog(SplashActivity splash) {
        return ((CommomDialog) splash.getFragmentManager().findFragmentByTag("showRequestDialog")).getDialog();
    }

    /** The app's settings screen, if it was opened since the last look. */
    private static ShadowActivity.IntentForResult settings(SplashActivity splash) {
        ShadowActivity.IntentForResult started;
        // Consumes started-for-result intents until the settings one is found. Those it skips are
        // gone, so a later call sees only newer starts.
        while ((started = shadowOf(splash).getNextStartedActivityForResult()) != null) {
            if ("android.settings.APPLICATION_DETAILS_SETTINGS".equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    private static void tap(SplashActivity splash, String button) {
        permissionDialog(splash).findViewById(RUtils.addRInfo("id", button)).performClick();
        TestSupport.idle();
    }

    private static void mainOpened(SplashActivity splash) {
        TestSupport.idle();
        // Drains earlier starts, such as recorded permission requests, so the assertNull confirms
        // MainActivity has not started before the delay.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the permission requests Robolectric records as started activities
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper by one second releases the delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

package com.fendatro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.TestSupport;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core jobs run from API against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class APITest {

    private StandInServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    private final SDKCallBack callBack = new SDKCallBack() {
        public void onInitResult(int state) { results.add("init" + state); }
        public void onLoginResult(SDKUser user) { results.add("login" + user.getUsername()); }
        public void onLogoutResult(int state) { results.add("logout" + state); }
        public void onPayResult(int state) { results.add("pay" + state); }
        public void onExitResult(boolean exit) { results.add("exit" + exit); }
        public void onExtension(ExtensionBean bean) { }
    };

    @Before
    public void setUp() {
        server = TestSupport.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Bundle metaData() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
    }

    @Test
    public void initFillsBaseInfoActivatesOnceAndAnswersInit1() throws Exception {
        int before = server.received("/face/tj.php#").size();
        API.getInstance().initSDK(activity, null, callBack);
        TestSupport.await(() -> (boolean) SPUtils.get(activity, "jihuo", false));
        assertEquals("1001", BaseInfo.gAppId);
        assertEquals("1", BaseInfo.gChannelId);
        assertTrue(results.contains("init1"));
        API.getInstance().initSDK(activity, null, callBack);
        TestSupport.idle();
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals(before + 1, server.received("/face/tj.php#").size());
        System.out.println(server.received);
    }

    @Test
    public void initWithoutGameIdShowsDialogWhoseButtonFinishes() throws Exception {
        metaData().remove("FENDATRO_GAME_ID");
        API.getInstance().initSDK(activity, null, callBack);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ERROR : 参数不全", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }
}

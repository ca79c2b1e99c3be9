/*
 * Drives API the way game activities do, against StandInServer and a fresh Robolectric Activity
 * per test. Most tests call initSDK with a callback that records results as strings. They then
 * check BaseInfo fields, server requests, shared preferences, dialogs and fragments. setUp and
 * tearDown reset static state that outlives a test: the order flag, the click clock, the server's
 * latest version and the session. SDKTest also uses the static helpers recorder, resetStatics and
 * metaData. Because the server is shared, its effects are usually counted as a before/after
 * difference by request path.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.fendatro.MainActivityCallback;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.TestSupport;
import com.fendatro.UserExtraData;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.server.CoreAnswers;
import com.fendatro.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The core jobs, run from API as the game activities call it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class APITest {

    private StandInServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final SDKCallBack callBack = recorder(results);

    /** An SDKCallBack that notes each result, e.g. "init1", "login:name", "exittrue". */
    public static SDKCallBack recorder(final List<String> results) {
        return new SDKCallBack() {
            public void onInitResult(int state) { results.add("init" + state); }
            public void onLoginResult(SDKUser user) { results.add("login:" + user.getUsername()); }
            public void onLogoutResult(int state) { results.add("logout" + state); }
            public void onPayResult(int state) { results.add("pay" + state); }
            public void onExitResult(boolean exit) { results.add("exit" + exit); }
            public void onExtension(ExtensionBean bean) { }
        };
    }

    /** Clears an order flag and click clock left by an earlier test whose answer never came. */
    public static void resetStatics() throws Exception {
        // The fields are private, so reflection sets them.
        Field f = ConnectSDK.class.getDeclaredField("isGetOrder");
        f.setAccessible(true);
        f.set(ConnectSDK.getInstance(), false);
        // lastClickTime is static, hence the null target object.
        f = IsFastClickUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, 0L);
    }

    /** The app's meta-data, changeable for one test. */
    public static Bundle metaData() {
        // Returns the bundle the package manager hands out, so edits made before initSDK are what
        // the SDK reads.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        resetStatics();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        activity.finish();
        // Restores the shared statics a test may change, so the next test sees the default version
        // and no session.
        CoreAnswers.latestVersion = "1.0.0";
        BaseInfo.gSessionObj = null;
    }

    /** A user logged in on the server, handed to the SDK as the login views do. */
    private SDKUser login(String uname) {
        // Creates the account and a session directly on the server, then builds the LoginReturn
        // JSON the login views would receive, carrying that session id, uid and name.
        StandInServer.Account account = server.addAccount(uname, "pw123456");
        StandInServer.Session session = new StandInServer.Session();
        session.uname = uname;
        String sid = server.newSession(session);
        BaseInfo.gSessionObj = JsonUtils.fromJson("{\"ret\":1,\"sessionid\":\"" + sid + "\",\"info\":{\"uid\":\""
                + account.uid + "\",\"uname\":\"" + uname + "\"}}", LoginReturn.class);
        // loginResult makes this the SDK's current user; its token is the session id, which the
        // logout test relies on.
        SDK.getInstance().loginResult(BaseInfo.gSessionObj);
        return SDK.getInstance().getUser();
    }

    @Test
    public void initFillsBaseInfoActivatesOnceAndAnswersInit1() {
        // Counted before init because the shared server keeps requests from earlier tests.
        int before = server.received("/face/tj.php#").size();
        API.getInstance().initSDK(activity, null, callBack);
        // Init is considered done once the "jihuo" preference reads true.
        TestSupport.await(() -> (boolean) SPUtils.get(activity, "jihuo", false));
        assertEquals("1001", BaseInfo.gAppId);
        assertEquals("fendatrokey1001", BaseInfo.gAppKey);
        assertEquals("1", BaseInfo.gChannelId);
        assertEquals(activity, BaseInfo.gContext);
        assertEquals("[init1]", results.toString());
        // A second init sends another create report, yet tj.php is hit only once across the whole
        // test.
        final long creates = reports("create");
        API.getInstance().initSDK(activity, null, callBack);
        TestSupport.await(() -> reports("create") == creates + 1);
        assertEquals(before + 1, server.received("/face/tj.php#").size());
    }

    @Test
    public void initWithoutGameIdShowsDialogWhoseButtonFinishes() {
        // Without FENDATRO_GAME_ID, init shows an error AlertDialog instead of completing, and its
        // neutral button finishes the activity.
        metaData().remove("FENDATRO_GAME_ID");
        API.getInstance().initSDK(activity, null, callBack);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ERROR : 参数不全", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutSendsUnloginThenResult8() {
        API.getInstance().initSDK(activity, null, callBack);
        // Set beforehand so the test can see logout clear it.
        SPUtils.put(activity, "isautologin", true);
        SDKUser user = login("core_out1");
        String sid = user.getToken();
        API.getInstance().logout(activity);
        // The session is checked only after result 8 arrives, since the unlogin request precedes
        // it.
        TestSupport.await(() -> results.contains("logout8"));
        assertFalse(server.sessions.containsKey(sid));
        assertFalse((boolean) SPUtils.get(activity, "isautologin", true));
        // The same SDKUser object is emptied rather than replaced.
        assertEquals("", user.getUsername());
        assertEquals("", user.getUserID());
        assertEquals("", user.getToken());
    }

    @Test
    public void exitWithSdkDialogKeepsOrFinishesTheGame() {
        API.getInstance().initSDK(activity, null, callBack);
        // Set after init yet still honoured, so exit reads this flag when it is called.
        metaData().putBoolean("IS_FENDATRO_EXITDIALOG", true);
        API.getInstance().exit(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认退出游戏？", shadowOf(dialog).getTitle());
        // The positive button keeps the game running and the neutral button finishes it; neither
        // reports exittrue to the callback.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(activity.isFinishing());
        API.getInstance().exit(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        assertFalse(results.contains("exittrue"));
    }

    @Test
    public void exitWithoutSdkDialogGivesResult34() {
        API.getInstance().initSDK(activity, null, callBack);
        final long exits = reports("exit");
        API.getInstance().exit(activity);
        // Without the SDK dialog the callback gets exittrue at once, while the exit report reaches
        // the server later.
        assertTrue(results.contains("exittrue"));
        TestSupport.await(() -> reports("exit") == exits + 1);
    }

    private long reports(String event) {
        // Counts /#report requests whose event matches, for example create, resume or exit.
        return server.received("/#report").stream().filter(p -> event.equals(p.get("event"))).count();
    }

    @Test
    public void accountCenterOpensUserCenterOnOfficialChannel() {
        API.getInstance().initSDK(activity, null, callBack);
        login("core_center1");
        API.getInstance().accountCenter(activity);
        TestSupport.idle();
        // On channel 1, as set in the meta-data, the account centre adds a userCenterDialog
        // fragment.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("userCenterDialog"));
    }

    @Test
    public void roleReportPostsTheRole() {
        API.getInstance().initSDK(activity, null, callBack);
        login("core_role1");
        UserExtraData data = JsonUtils.fromJson("{\"dataType\":2,\"serverID\":\"s9\",\"roleID\":\"r77\",\"roleName\":\"hero\"}",
                UserExtraData.class);
        API.getInstance().reportUserInfo(activity, data);
        // The wait matches both roleID and uname, so the post must carry the logged-in name
        // alongside the role.
        TestSupport.await(() -> server.received("/face/andUserInfo.php#").stream()
                .anyMatch(p -> "r77".equals(p.get("roleID")) && "core_role1".equals(p.get("uname"))));
    }

    @Test
    public void lifecycleReachesRegisteredCallbacksAndReports() {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of each MainActivityCallback method called, so no full
        // implementation is needed.
        SDK.getInstance().setActivityCallback((MainActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MainActivityCallback.class}, (proxy, method, args) -> calls.add(method.getName())));
        API.getInstance().initSDK(activity, null, callBack);
        final long resumes = reports("resume");
        API.getInstance().onPause(activity);
        API.getInstance().onResume(activity);
        // The callbacks arrive synchronously; only the resume report is awaited.
        API.getInstance().onWindowFocusChanged(true);
        assertTrue(calls.containsAll(Arrays.asList("onPause", "onResume", "onWindowFocusChanged")));
        TestSupport.await(() -> reports("resume") == resumes + 1);
    }

    @Test
    public void orderAndPayReportsAlsoGoToTouTiaoWhenItsIdIsSet() {
        // With FENDATRO_JRTT_APPIID set, order and pay events also post to /mvc/web/index.php, and
        // 4242 comes back as appiid.
        metaData().putInt("FENDATRO_JRTT_APPIID", 4242);
        API.getInstance().initSDK(activity, null, callBack);
        login("core_tt1");
        int before = server.received("/mvc/web/index.php#").size();
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setServerName("一区");
        API.getInstance().pay(activity, params);
        // Placing the order posts the "order" event; onResult(10, ...) then posts "pay" and gives
        // the game pay10.
        TestSupport.await(() -> server.received("/mvc/web/index.php#").size() == before + 1);
        SDK.getInstance().onResult(10, "pay success");
        TestSupport.await(() -> server.received("/mvc/web/index.php#").size() == before + 2);
        List<java.util.Map<String, String>> tt = server.received("/mvc/web/index.php#");
        assertEquals("order", tt.get(before).get("event"));
        assertEquals("pay", tt.get(before + 1).get("event"));
        assertEquals("4242", tt.get(before + 1).get("appiid"));
        // The pay event carries the same order ID ConnectSDK holds for this payment.
        assertEquals(ConnectSDK.getInstance().getPayParams().getOrderID(), tt.get(before + 1).get("order_id"));
        assertTrue(results.contains("pay10"));
    }

    @Test
    public void versionCheckAfterLoginOffersANewerVersionOnly() {
        API.getInstance().initSDK(activity, null, callBack);
        // With latestVersion "1.0.0" no versionUpdate fragment appears, but "1.0.10" makes the
        // next login's check show it.
        final int checks = server.received("/mpsw/index.php#version").size();
        login("core_ver1");
        TestSupport.await(() -> server.received("/mpsw/index.php#version").size() > checks);
        // Idling lets any dialog from the check be posted before its absence is asserted.
        TestSupport.idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("versionUpdate"));
        CoreAnswers.latestVersion = "1.0.10";
        login("core_ver2");
        TestSupport.await(() -> activity.getFragmentManager().findFragmentByTag("versionUpdate") != null);
        CommomDialog dialog = (CommomDialog) activity.getFragmentManager().findFragmentByTag("versionUpdate");
        TextView title = (TextView) dialog.getView().findViewById(RUtils.addRInfo("id", "fendatro_commom_title"));
        assertEquals("版本更新", title.getText().toString());
    }
}

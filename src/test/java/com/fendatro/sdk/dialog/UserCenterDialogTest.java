/*
 * Robolectric tests of the user centre opened by API.accountCenter. setUp logs in a new
 * StandInServer account from a built LoginReturn, starts the float view service as the SDK's
 * after-login step, opens the centre, and keeps its dialog. Each test then drives a page through
 * clicks and checks the views together with the server's recorded requests and account state.
 * Dialogs are found by tag through shown, which also searches child fragment managers, and the SDK
 * callback records logout codes so tests can wait for a logout to reach the game.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.TestSupport;
import com.fendatro.sdk.API;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.server.CenterAnswers;
import com.fendatro.server.StandInServer;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's jobs, run from the open centre against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogTest {

    /**
     * Static so the counter keeps rising across tests, which with the nanoTime part gives each
     * test its own account.
     */
    private static int count;
    private StandInServer server;
    private Activity activity;
    private String uname;
    /**
     * Filled by onLogoutResult; tests wait for code 8 after switching account or changing the
     * password.
     */
    private final List<Integer> logouts = new ArrayList<>();
    /**
     * The centre dialog as setUp found it, tagged userCenterDialog.
     */
    private DialogFragment center;

    @Before
    public void setUp() {
        server = TestSupport.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseInfo.gContext = activity;
        API.getInstance().initSDK(activity, null, new SDKCallBack() {
            public void onInitResult(int state) { }
            public void onLoginResult(SDKUser sdkUser) { }
            public void onLogoutResult(int state) { logouts.add(state); }
            public void onPayResult(int state) { }
            public void onExitResult(boolean isExit) { }
            public void onExtension(ExtensionBean extensionBean) { }
        });
        // logged in as the account login leaves it: its session, then the SDK's own after-login step
        uname = "center" + (++count) + System.nanoTime() % 100000;
        StandInServer.Account account = server.addAccount(uname, "abc123");
        StandInServer.Session session = new StandInServer.Session();
        session.uname = uname;
        // Unlike the pay tests, the answer carries no fcm or real-name fields, only the session,
        // uid and name.
        LoginReturn ret = JsonUtils.fromJson("{\"ret\":1,\"sessionid\":\"" + server.newSession(session)
                + "\",\"info\":{\"uid\":\"" + account.uid + "\",\"uname\":\"" + uname + "\"}}", LoginReturn.class);
        BaseInfo.gSessionObj = ret;
        // Starts the float ball, which the first test shows the open centre hides.
        LoginControl.getInstance().startFloatViewService(activity, ret, "abc123", true, "1", true);
        API.getInstance().accountCenter(activity);
        // Idling runs the posted work that shows the centre before it is looked up.
        TestSupport.idle();
        center = shown("userCenterDialog");
    }

    /** The dialog shown under this tag, by the activity or by a fragment within it. */
    private DialogFragment shown(String tag) {
        return find(activity.getFragmentManager(), tag);
    }

    /**
     * Searches depth-first: the fragment under the tag counts only if it is a DialogFragment whose
     * dialog is showing, and otherwise each added fragment's child manager is searched in turn;
     * null when nothing matches, so a dismissed dialog is not returned.
     */
    private static DialogFragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
            return (DialogFragment) f;
        }
        for (Fragment child : fm.getFragments()) {
            // Only added fragments are searched, since their child managers belong to live
            // fragments.
            DialogFragment found = child.isAdded() ? find(child.getChildFragmentManager(), tag) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The cast is unchecked: the caller's declared type decides the view type, and a wrong one
     * fails only where the view is used.
     */
    private static <T extends View> T v(DialogFragment f, String id) {
        return (T) f.getView().findViewById(RUtils.addRInfo("id", id));
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a button with no listener
        // fails here; idling then runs the work the click posted.
        assertTrue(view.performClick());
        TestSupport.idle();
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(RUtils.addRInfo("id", id))).getText().toString();
    }

    private static View row(ListView lv, int i) {
        // Builds a row from the adapter with no view to reuse, so it shows the adapter's current
        // data rather than what the list last drew.
        return lv.getAdapter().getView(i, null, lv);
    }

    private Intent nextStarted() {
        // Takes the started intent off the shadow's list, so each call returns the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void centreShowsAccountAndRedDotForUnreadNotices() {
        assertEquals(uname, ((TextView) v(center, "fendatro_tv_user_account")).getText().toString());
        // The red dot appears once the notice list loads with unread notices.
        TestSupport.await(() -> v(center, "fendatro_iv_red_dot").getVisibility() == View.VISIBLE);
        View ball = FloatView.getInstance().getContentView().findViewById(RUtils.addRInfo("id", "img_floatwindows"));
        // The float ball is hidden while the centre is open and shown again once it closes.
        assertEquals(View.INVISIBLE, ball.getVisibility());
        click(v(center, "fendatro_iv_close_dia"));
        assertNull(shown("userCenterDialog"));
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void switchAccountLogsOutAndClosesCentre() {
        click(v(center, "fendatro_tv_account"));
        // The account page is shown under the same userCenterDialog tag, so shown now returns the
        // AccountDialog.
        DialogFragment account = shown("userCenterDialog");
        assertTrue(account instanceof AccountDialog);
        assertEquals(uname, ((TextView) v(account, "fendatro_tv_user_account")).getText().toString());
        assertEquals("未绑定", ((TextView) v(account, "fendatro_tv_bind_phone")).getText().toString());
        click(v(account, "fendatro_btn_swi_account"));
        // Switching account reports logout code 8 to the game.
        TestSupport.await(() -> logouts.contains(8));
        assertNull(shown("userCenterDialog"));
        // The server session of this login is removed.
        assertNull(server.sessions.get(BaseInfo.gSessionObj.getSessionid()));
    }

    @Test
    public void changePasswordChecksFieldsThenLogsOut() {
        click(v(center, "fendatro_tv_account"));
        click(v(shown("userCenterDialog"), "fendatro_btn_change_psd"));
        DialogFragment psd = shown("changePsdDialog");
        EditText old = v(psd, "fendatro_old_psd"), np = v(psd, "fendatro_new_psd"), again = v(psd, "fendatro_again_new_psd");
        click(v(psd, "fendatro_btn_login_account"));
        // With every field empty the toast repeats the old-password field's hint.
        assertEquals(old.getHint().toString(), ShadowToast.getTextOfLatestToast());
        old.setText("abc123");
        np.setText("newpass1");
        again.setText("newpass2");
        click(v(psd, "fendatro_btn_login_account"));
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        again.setText("newpass1");
        click(v(psd, "fendatro_btn_login_account"));
        // A correct change shows the notice dialog that leads to logout.
        TestSupport.await(() -> shown("TwLogoutAfterUpdataAccountDialog") != null);
        assertEquals("newpass1", server.accounts.get(uname).pwd);
        DialogFragment notify = shown("TwLogoutAfterUpdataAccountDialog");
        assertTrue(((TextView) v(notify, "fendatro_tv_notify_text")).getText().toString().startsWith("密码修改成功"));
        click(v(notify, "fendatro_btn_confirm"));
        TestSupport.await(() -> logouts.contains(8));
        assertNull(shown("userCenterDialog"));
        assertNull(shown("changePsdDialog"));
        // The new password replaces the one kept under fendatro_password.
        assertEquals("newpass1", RUtils.getStringKeyForValue(activity, "fendatro_password"));
        LoginControl.getInstance().startAutoLogin(activity, uname, "newpass1", true, "1", "");
        // Auto-login with the new password must log the same account back in.
        TestSupport.await(() -> uname.equals(SDK.getInstance().getUser().getUsername()));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        click(v(center, "fendatro_tv_account"));
        click(v(shown("userCenterDialog"), "fendatro_btn_change_psd"));
        DialogFragment psd = shown("changePsdDialog");
        ((EditText) v(psd, "fendatro_old_psd")).setText("nope99");
        ((EditText) v(psd, "fendatro_new_psd")).setText("newpass1");
        ((EditText) v(psd, "fendatro_again_new_psd")).setText("newpass1");
        click(v(psd, "fendatro_btn_login_account"));
        TestSupport.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused change leaves the server password as it was.
        assertEquals("abc123", server.accounts.get(uname).pwd);
    }

    @Test
    public void bindPhoneWithTheSentCode() {
        click(v(center, "fendatro_tv_account"));
        DialogFragment account = shown("userCenterDialog");
        click(v(account, "fendatro_btn_bind_phone"));
        DialogFragment bind = shown("bindingPhoneDialog");
        click(v(bind, "fendatro_btn_get_code"));
        // Asking for a code with no number toasts the phone field's hint.
        assertEquals(((EditText) v(bind, "fendatro_account_phone")).getHint().toString(), ShadowToast.getTextOfLatestToast());
        ((EditText) v(bind, "fendatro_account_phone")).setText("13800138000");
        click(v(bind, "fendatro_btn_get_code"));
        TestSupport.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The sent code is kept on this login's server session, so it is read from there.
        StandInServer.Session session = server.sessions.get(BaseInfo.gSessionObj.getSessionid());
        ((EditText) v(bind, "fendatro_et_input_code")).setText("x" + session.code);
        click(v(bind, "fendatro_btn_bind_phone"));
        TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) v(bind, "fendatro_et_input_code")).setText(session.code);
        click(v(bind, "fendatro_btn_bind_phone"));
        TestSupport.await(() -> server.accounts.get(uname).bindPhone == 1);
        // After binding, the account page's label changes from 未绑定 to 已绑定, and the session also
        // records the binding.
        TestSupport.await(() -> "已绑定".equals(((TextView) v(account, "fendatro_tv_bind_phone")).getText().toString()));
        assertEquals(1, BaseInfo.gSessionObj.getInfo().getBindPhone());
        assertEquals("13800138000", server.accounts.get(uname).phone);
    }

    @Test
    public void claimGiftShowsCodeAndMovesItToMyGifts() {
        click(v(center, "fendatro_tv_gift_bag"));
        DialogFragment gifts = shown("giftBagDialog");
        final ListView lv = v(gifts, "fendatro_lv_gift_bag");
        final ListView mine = v(gifts, "fendatro_lv_number_case");
        // Waits for the three gifts and at least two gamecode requests, then idles so rows built
        // next reflect every answer.
        TestSupport.await(() -> lv.getAdapter().getCount() == 3 && server.received("/mpsw/index.php#gamecode").size() >= 2);
        TestSupport.idle();
        // Nothing is claimed yet, so the second list starts empty.
        assertEquals(0, mine.getAdapter().getCount());
        View first = row(lv, 0);
        assertEquals("新手礼包", text(first, "fendatro_tv_gift_name"));
        assertEquals("剩余量:" + CenterAnswers.gifts.get(0).left, text(first, "fendatro_tv_gift_surplus"));
        View soldOut = row(lv, 2);
        assertEquals("已领完", text(soldOut, "fendatro_btn_getgift"));
        // The third gift is sold out: its button shows 已领完 and is disabled.
        assertFalse(soldOut.findViewById(RUtils.addRInfo("id", "fendatro_btn_getgift")).isEnabled());
        // Row images are fetched from the server, here gift1.png.
        TestSupport.await(() -> !server.received("/img/gift1.png#").isEmpty());

        for (int i = 0; i < 2; i++) {
            final int n = i;
            click(row(lv, i).findViewById(RUtils.addRInfo("id", "fendatro_btn_getgift")));
            // The row is built again each time, so the button text is read from current data after
            // the claim.
            TestSupport.await(() -> shown("getGiftCodeDialog") != null && "已领取".equals(text(row(lv, n), "fendatro_btn_getgift")));
            // The code shown must be the one the server stored for this user on that gift.
            String code = CenterAnswers.gifts.get(i).claimed.get(uname);
            assertEquals(code, ((TextView) v(shown("getGiftCodeDialog"), "fendatro_tv_gift_code")).getText().toString());
            click(v(shown("getGiftCodeDialog"), "fendatro_iv_close_dia"));
        }
        // The radio button switches to the claimed list, which is then shown.
        v(gifts, "fendatro_rb_select_case_number").performClick();
        TestSupport.idle();
        assertTrue(mine.isShown());
        TestSupport.await(() -> mine.getAdapter().getCount() == 2);
        // Row 1 of the claimed list holds the second gift's code, in claim order.
        assertEquals("礼包码:" + CenterAnswers.gifts.get(1).claimed.get(uname), text(row(mine, 1), "fendatro_tv_gift_code"));

        // Clicking a gift row opens its content dialog.
        lv.performItemClick(row(lv, 1), 1, 1);
        TestSupport.idle();
        assertEquals("钻石x100，强化石x10", ((TextView) v(shown("giftContentDialog"), "fendatro_main_text_content")).getText().toString());
    }

    @Test
    public void payRecordsOfTheMonthAndAnotherMonth() {
        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        // Two months back, so a month with no records lies between it and now.
        before.add(Calendar.MONTH, -2);
        CenterAnswers.addRecord(uname, "60钻石", 6, now);
        CenterAnswers.addRecord(uname, "300钻石", 30, now);
        CenterAnswers.addRecord(uname, "月卡", 25, before);
        click(v(center, "fendatro_btn_pay_record"));
        DialogFragment record = shown("noticeDialog");
        final ListView lv = v(record, "fendatro_lv_pay_record");
        TestSupport.await(() -> server.received("/mpsw/index.php#get_yb_list").size() > 0);
        // Only the current month's two records are listed at first.
        TestSupport.await(() -> lv.getAdapter().getCount() == 2);
        assertEquals("300钻石", text(row(lv, 1), "fendatro_pay_record_title"));
        assertEquals("￥30.00", text(row(lv, 1), "fendatro_tv_pay_record_money"));
        // The total is 6 + 30 = 36 for the listed month.
        assertEquals("累计充值￥36", ((TextView) v(record, "fendatro_pay_record_money")).getText().toString());

        pickMonth(before);
        TestSupport.await(() -> lv.getAdapter().getCount() == 1);
        assertEquals("月卡", text(row(lv, 0), "fendatro_pay_record_title"));
        // Calendar months count from 0, so one is added for the label, as in pickMonth.
        assertEquals(before.get(Calendar.YEAR) + "年" + (before.get(Calendar.MONTH) + 1) + "月",
                ((TextView) v(record, "fendatro_pay_record_date")).getText().toString());

        Calendar empty = Calendar.getInstance();
        empty.add(Calendar.MONTH, -1);
        pickMonth(empty);
        TestSupport.await(() -> lv.getAdapter().getCount() == 0);
        // A month without records lists nothing and shows a total of 0.
        assertEquals("累计充值￥0", ((TextView) v(record, "fendatro_pay_record_money")).getText().toString());
    }

    /**
     * Opens the month selector, sets year and month on its pickers, and confirms; the selector
     * must close afterwards.
     */
    private void pickMonth(Calendar month) {
        click(v(shown("noticeDialog"), "fendatro_img_select"));
        DialogFragment select = shown("selectPayRecordDialog");
        ((NumberPicker) v(select, "fendatro_np_year")).setValue(month.get(Calendar.YEAR));
        ((NumberPicker) v(select, "fendatro_np_month")).setValue(month.get(Calendar.MONTH) + 1);
        click(v(select, "fendatro_btn_confirm"));
        assertNull(shown("selectPayRecordDialog"));
    }

    @Test
    public void readingNoticesGreysThemAndClearsRedDot() {
        final View dot = v(center, "fendatro_iv_red_dot");
        TestSupport.await(() -> dot.getVisibility() == View.VISIBLE);
        click(v(center, "fendatro_tv_announcement"));
        final ListView lv = (ListView) shown("noticeDialog").getView().findViewById(RUtils.addRInfo("id", "listView"));
        TestSupport.await(() -> lv.getAdapter().getCount() == 2);
        // An unread notice's title shows a different colour from the one checked after reading.
        assertEquals(0xFFFF9A17, ((TextView) row(lv, 0).findViewById(RUtils.addRInfo("id", "fendatro_tv_title"))).getCurrentTextColor());
        for (int i = 0; i < 2; i++) {
            lv.performItemClick(row(lv, i), i, i);
            Intent web = nextStarted();
            assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
            // Each notice opens CommonWebActivity with notice.php and its id, 1 and then 2.
            assertEquals(server.base() + "/mpsw/notice.php?id=" + (i + 1), web.getStringExtra("url"));
        }
        // After both notices are read the red dot is GONE.
        TestSupport.await(() -> dot.getVisibility() == View.GONE);
        assertEquals(0xFF616161, ((TextView) row(lv, 0).findViewById(RUtils.addRInfo("id", "fendatro_tv_title"))).getCurrentTextColor());
        Fragment list = shown("noticeDialog").getChildFragmentManager().findFragmentByTag("noticeListFragment");
        click(v(shown("noticeDialog"), "fendatro_iv_close_dia"));
        TestSupport.idle();
        // Closing the notice dialog must unregister its list fragment from the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(list));
    }

    @Test
    public void customerServiceShowsOnlyOfferedOptions() {
        click(v(center, "fendatro_tv_customer_service"));
        DialogFragment kf = shown("contactCustomerServicesDialog");
        // The QQ-group option is GONE once the kf answer has arrived, as that answer does not
        // offer it.
        TestSupport.await(() -> server.received("/mpsw/index.php#kf").size() > 0 && v(kf, "fendatro_tv_add_qq_group").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, v(kf, "fendatro_tv_call_phone").getVisibility());
        click(v(kf, "fendatro_tv_call_phone"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call option dials the number from the answer without calling it.
        assertEquals("tel:400-000-0000", dial.getDataString());
        click(v(kf, "fendatro_tvcontact_online"));
        // Online contact opens kf.php on the server base in a web page.
        assertEquals(server.base() + "/mpsw/kf.php", nextStarted().getStringExtra("url"));
    }

    @Test
    public void officialSiteAndForumOpenTheWebPage() {
        click(v(center, "fendatro_tv_official_website"));
        // The official site's address is taken as given, with no scheme.
        assertEquals("www.baidu.com", nextStarted().getStringExtra("url"));
        click(v(center, "fendatro_tv_forum"));
        Intent forum = nextStarted();
        // The forum opens in CommonWebActivity.
        assertEquals(CommonWebActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("http://bbs.example/", forum.getStringExtra("url"));
    }
}

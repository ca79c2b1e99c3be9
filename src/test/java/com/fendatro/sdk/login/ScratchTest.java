package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.TestSupport;
import com.fendatro.SDK;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.server.StandInServer;
import com.fendatro.wanzih5.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    Activity a;
    StandInServer s;

    DialogFragment dlg(String tag) { return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag); }
    <T extends View> T v(DialogFragment d, String id) { return (T) d.getDialog().findViewById(RUtils.addRInfo("id", id)); }

    @Test
    public void run() throws Exception {
        s = TestSupport.server();
        s.addAccount("player01", "secret1");
        s.addAccount("player02", "secret2");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        BaseInfo.gContext = app;
        LoginInfoUtils.addLoginInfoToSDCard(app, "player01", "secret1", true);
        System.out.println("FILE " + LoginInfoUtils.getLoginInfoFormSDCard().size());
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> dlg("logindialog") != null);
        TestSupport.idle();
        DialogFragment d = dlg("logindialog");
        ScratchDump.dump(d.getDialog().getWindow().getDecorView(), "");
        EditText acc = v(d, "fendatro_et_account_login_account");
        EditText pwd = v(d, "fendatro_et_account_login_password");
        System.out.println("FIELDS " + acc.getText() + " / " + pwd.getText());
        pwd.setText("wrong");
        v(d, "fendatro_btn_login_account").performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " showing=" + d.getDialog().isShowing());
        acc.setText("player02");
        pwd.setText("secret2");
        v(d, "fendatro_btn_login_account").performClick();
        TestSupport.await(() -> BaseInfo.gSessionObj != null);
        TestSupport.idle();
        System.out.println("SESSION " + BaseInfo.gSessionObj.getInfo().getUname() + " dialog=" + d.isAdded() + " float=" + FloatView.getInstance().isShowing());
        System.out.println("FILE " + LoginInfoUtils.getLoginInfoFormSDCard().size() + " user=" + SDK.getInstance().getUser().getUsername());
        System.out.println("TOASTS " + ShadowToast.shownToastCount());
        com.x5.x5webview.H5X5CacheWebview wv = null;
        TestSupport.await(() -> s.received("/mpsw/index.php#loginInitConfig").size() > 0);
        Thread.sleep(3500);
        TestSupport.idle();
        for (java.util.Map<String,String> m : s.received) System.out.println("REQ " + m.get("path") + " " + m.get("do"));
        System.out.println("FRAGS " + a.getFragmentManager().findFragmentByTag("AuthenticationNoticeDialog"));
    }
}

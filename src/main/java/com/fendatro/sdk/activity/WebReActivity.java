/*
 * Runs a payment page in a full-screen WebView and hands payment-scheme links to external apps.
 * onCreate sets Constants.ISWEBPAY, shows a loading dialog and loads the "pay_url" extra. When the
 * "now" extra is "1", a PAY_WX URL is opened directly with ACTION_VIEW. SampleWebViewClient sends
 * PAY_AL and PAY_WX links to other apps, or posts a PayResultEvent with code 11 and finishes when
 * the checked package is not installed. On other pages it arms an 8-second Timer that closes this
 * activity if it is still on top, while the back key walks WebView history and otherwise finishes
 * and posts code 33.
 */
package com.fendatro.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WebReActivity extends Activity  {

    private String     mPath;

    private WebView mWeb_Recharge;
    /**
     * Timer for the 8-second auto-close; it is replaced on each qualifying page load and cancelled
     * in onDestroy and when the page client finds the activity closing.
     */
    private Timer timer;
    private final String     PAY_URL       = "pay_url";
    private final String     PAY_WX       = "weixin:";
    private final String     PAY_AL       = "alipays://";
    /**
     * Replaced in onCreate by the "now" extra; the value "1" selects the direct-launch path.
     */
    private String              NOW     = "0";

    @Override
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.ISWEBPAY = true;
        // requestWindowFeature must be called before setContentView, which is why it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(RUtils.addRInfo("layout", "fendatro_web_recharge"));
        Intent intent = getIntent();
        // Both extras are used below without null checks, so callers are expected to pass pay_url
        // and now.
        mPath = intent.getStringExtra(PAY_URL);
        NOW = intent.getStringExtra("now");
        mWeb_Recharge = (WebView) findViewById(RUtils.addRInfo("id","fendatro_web_recharge"));
        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);
	    Log.e("fendatro", mPath);
        Log.e("fendatro", "now to load");
        // The dialog stays up until a timer, a missing-app path or onDestroy cancels it.
        LoadingDialog.showDialogForLoading(this, "正在拉起支付", false);
            mWeb_Recharge.loadUrl(mPath);
            mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
            mWeb_Recharge.setWebViewClient(new SampleWebViewClient());

        // With now equal to "1", a PAY_WX URL skips the page and goes straight to the app that
        // handles it; any other URL is loaded a second time with a fresh client.
        if (NOW.equals("1")) {
            if (mPath.startsWith(PAY_WX)) {
                Intent intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse(mPath));
                startActivity(intent1);
                finish();
            } else {

                mWeb_Recharge.loadUrl(mPath);
                mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
            }
        }

        // A focused WebView sees key events before the activity, so back steps through page
        // history here and reaches onKeyDown only when there is none.
        mWeb_Recharge.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_BACK && mWeb_Recharge.canGoBack()){
                        mWeb_Recharge.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

    }


    /**
     * Makes the first anchor element call openImage on the bridge when clicked; the Java side
     * ignores the argument and finishes the activity.
     */
    private void openImage() {
        mWeb_Recharge.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"a\");objs[0].onclick=function(){"
                + "window.imagelistner.openImage(this.src); " + " }" +
                "})()");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBackPressed() {

        // Same cancel path as onKeyDown: clear the background, finish, and post PayResultEvent
        // with code 33.
        super.onBackPressed();
        Log.i("fendatro", "onBackPressed:");
        mWeb_Recharge.setBackground(null);
        finish();
        EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("fendatro", "OnKeyDown:" + keyCode);
        // Any back key that reaches the activity is treated as a cancelled payment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWeb_Recharge.setBackground(null);
            finish();
            EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));
        }
        // Back returns true so the key is consumed here; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending auto-close so its task does not act after destruction, and dismisses
        // the shared loading dialog.
        if (timer != null) {
            timer.cancel();
        }
        LoadingDialog.cancelDialogForLoading();
    }

    public class JavascriptInterfaces {
        public JavascriptInterfaces(Context context) {
        }

        /**
         * openImage调用的方法
         *
         * @param img
         */
        @JavascriptInterface
        public void openImage(String img) {
            // Called from the script injected by openImage; the img argument is not used.
            WebReActivity.this.finish();


        }

    }

    private class SampleWebViewClient extends WebViewClient {


        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("fendatro", "url : " + url);
            // Once the activity is closing, the view reference is dropped, the timer is stopped
            // and the URL gets default handling.
            if (WebReActivity.this.isDestroyed() || WebReActivity.this.isFinishing()) {
                Log.e("fendatro", "already close");
                mWeb_Recharge = null;
                if (timer != null) {
                    timer.cancel();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Any URL containing PAY_AL goes to an external app if the checked package is
            // installed; otherwise the user is told through code 11 and the activity closes.
            if (parseAlipayScheme(url)) {

                if (!CommonUtils.isAppInstalled(WebReActivity.this, "com.eg.android.AlipayGphone")) {
                    LoadingDialog.cancelDialogForLoading();
                    EventBus.getDefault().post(new PayResultEvent(11, "请安装支付宝后重试"));
                    WebReActivity.this.finish();
                    return super.shouldOverrideUrlLoading(view, url);
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                WebReActivity.this.finish();
                return true;
            } else if (!url.startsWith(PAY_WX)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (url.startsWith(PAY_WX) &&
                    !CommonUtils.isAppInstalled(WebReActivity.this, "com.tencent.mm")) {
                LoadingDialog.cancelDialogForLoading();
                EventBus.getDefault().post(new PayResultEvent(11, "请确认微信已安装，并处于开启状态"));
                WebReActivity.this.finish();
                return super.shouldOverrideUrlLoading(view, url);
            }

            // For PAY_WX with its package present, the link is opened externally and this activity
            // finishes.
            WebReActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
            WebReActivity.this.finish();
            return false;
        }
        private boolean parseAlipayScheme(String url) {
            if (url.contains(PAY_AL)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onPageFinished(WebView view, String url) {
            if (WebReActivity.this.isDestroyed() || WebReActivity.this.isFinishing()) {
                Log.e("fendatro", "already close");
                mWeb_Recharge = null;
                if (timer != null) {
                    timer.cancel();
                }
                return;
            }
            super.onPageFinished(view, url);
            Log.e("fendatro", "onPageFinished : " + url);
            // Only ordinary pages arm the timer; a URL starting with PAY_WX or containing alipay
            // does not. The old timer is cancelled first so that only one countdown is pending.
            if (!url.startsWith(PAY_WX) && !url.contains("alipay")) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // Runs once after 8000 ms on the Timer's own thread. If WebReActivity is still the
                // top activity, it dismisses the dialog and finishes; otherwise it cancels this
                // task and the activity stays open.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (isTopActivity(WebReActivity.class)) {
                            Log.e("fendatro", "top");
                            LoadingDialog.cancelDialogForLoading();
                            WebReActivity.this.finish();
                        } else {
                            Log.e("fendatro", "not top");
                            this.cancel();
                        }
                    }
                }, 8000);
            }
            // The anchor hook is re-injected on every finished page, including PAY_WX and alipay
            // pages.
            openImage();
        }

        /**
         * Reads only the most recent task and checks whether the class name of its top activity
         * contains cls's name; for example, com.fendatro.sdk.activity.WebReActivity matches
         * WebReActivity.class.
         */
        private boolean isTopActivity(Class cls) {
            ActivityManager manager = (ActivityManager) WebReActivity.this.getSystemService(ACTIVITY_SERVICE);
            /** 获取正在运行的任务栈(最近的任务位于第一个)，因为是最近最多获取的个数。*/
            List<ActivityManager.RunningTaskInfo> appTask = manager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = appTask.get(0);
//            匹配栈顶的Activity
            return runningTaskInfo.topActivity.getClassName().contains(cls.getName());
        }
    }
}

/*
 * Shows a web page in a WebView built at runtime, loading the URL from the launching Intent's
 * "url" extra. initView creates the WebView inside the blank container, and initWebView configures
 * it: it installs a chrome client for progress and file uploads, a download listener and
 * NewWebViewClient. After each page finishes, injectBackListener wires the page's back buttons to
 * the JavascriptInterfaces bridge, whose closeActivity finishes the activity. A file chooser
 * request stores the page's callback in uploadFile or uploadFiles and starts a system picker with
 * request code 0; onActivityResult then answers that callback and clears it. The hardware back key
 * walks WebView history and sets isWebViewGoBack so that NewWebViewClient leaves that navigation
 * to the WebView.
 */
package com.fendatro.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.RUtils;

public class CommonWebActivity extends Activity  {

private ProgressBar fendatro_webview_pb;
    private LinearLayout fendatro_ll_blank_view;
    private WebView webView;
    /**
     * Set by onKeyDown just before goBack; NewWebViewClient reads it and clears it on the next URL
     * override, so that one navigation is not reloaded by hand.
     */
    private boolean isWebViewGoBack;
    private String title ;
    private Uri imageUri;
    /**
     * Single-Uri callback stored by the openFileChooser overloads; onActivityResult answers it and
     * sets it back to null, so at most one request of this kind is pending.
     */
    private ValueCallback<Uri> uploadFile;
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Array callback stored by onShowFileChooser; onActivityResult answers and clears it in the
     * same way as uploadFile.
     */
    private ValueCallback<Uri[]> uploadFiles;
    public ValueCallback<Uri> mUploadMessage;
    public final static int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // portrait, following the sensor
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(RUtils.addRInfo("layout","fendatro_activity_common_webview"));

        // initView must run after setContentView, because it looks up the progress bar and the
        // container in that layout.
        initView();
    }

    private void initView() {

        fendatro_webview_pb=findViewById(RUtils.addRInfo("id","fendatro_activity_common_webview"));
        fendatro_ll_blank_view=findViewById(RUtils.addRInfo("id","fendatro_ll_blank_view"));
        // The WebView is created in code and added to the blank container, which lets onDestroy
        // detach it from that container before destroying it.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fendatro_ll_blank_view.addView(webView);

        initWebView();
    }

    private void initWebView() {

        // The layout algorithm is set three times in this method; the last call, NARROW_COLUMNS,
        // is the one left in effect.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes JavascriptInterfaces to page scripts as window.imagelistner; the scripts
        // injected by injectBackListener reach closeActivity through this name.
        webView.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        webView.setWebViewClient(new NewWebViewClient());
        // setWebChromeClient keeps only the latest client, so this plain one is replaced by the
        // client installed further down.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTPS pages may load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String url = getIntent().getStringExtra("url");
        // With a null or empty extra nothing is loaded and the container shows an empty WebView.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(fendatro_webview_pb!=null){

                    // At 100 the bar is hidden; nothing in this class makes it visible again,
                    // although later progress values are still written to it.
                    if(newProgress==100){
                        fendatro_webview_pb.setVisibility(View.GONE);
                    }
                    if(fendatro_webview_pb!=null){
                        fendatro_webview_pb.setProgress(newProgress);
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.i("fendatro", "onJsAlert" + url + "---" + message + "---" + result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("fendatro", "onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            // These openFileChooser overloads carry no @Override, so they only run if the WebView
            // calls methods with these exact signatures. All three ignore acceptType and capture
            // and open the same picker.
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
                Log.i("test", "openFileChooser 1");
                uploadFile = filePathCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback) {
                Log.i("test", "openFileChooser 2");
                uploadFile = filePathCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                uploadFile = filePathCallback;
                openFileChooseProcess();
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {


                // Returning true tells the WebView that this callback will be answered, and
                // onActivityResult answers it for both OK and cancelled results.
                uploadFiles = filePathCallback;

                openFileChooseProcess();
                return true;
            }

        });
        /**
         * 下载监听
         */
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved here; the URL is handed to whatever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Log.i("fendatro", "DownloadListener uri : " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On Jelly Bean and later, scripts in file: pages cannot read other files or other
            // origins, while setAllowFileAccess below still lets the WebView open file: URLs.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowFileAccess(true);
    }
    /**
     * Keeps every link inside this WebView and re-injects the back-button hooks after each page
     * load.
     */
    class NewWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("fendatro", "onPageFinished" + url);
            // Injection waits for onPageFinished because the scripts look up elements that exist
            // only after the page's DOM is built.
            injectBackListener();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("fendatro", "NewWebViewClient url : " + url);
            // A history step started by onKeyDown is left to the WebView by returning false, and
            // the flag is reset so that later links take the manual path again.
            if (isWebViewGoBack) {
                isWebViewGoBack = false;
                return false;
            }
            // Loading the URL here and returning true keeps the navigation in this view instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached from its container before destroy, and the field is set to null so
        // it is not used after destruction.
        fendatro_ll_blank_view.removeView(webView);
        webView.destroy();
        webView = null;
    }
    public class JavascriptInterfaces {
        /**
         * The context argument is not stored; closeActivity reaches the activity through
         * CommonWebActivity.this.
         */
        public JavascriptInterfaces(Context context) {

        }

        @JavascriptInterface
        public void closeActivity() {
            Log.i("fendatro", "JavascriptInterfaces -- openImage（）");
            CommonWebActivity.this.finish();
        }
    }
    // 注入js函数监听
    private void injectBackListener() {
        try {
            // Each of the three scripts takes the first element with one class name (bnt-back,
            // goBack or back) and replaces its onclick with a call to closeActivity. They are sent
            // as separate loads, so a page that lacks one of the classes still gets the hooks for
            // the others.
            webView.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"bnt-back\")[0];"
                    + "btnback.onclick=function(){"
                    + "window.imagelistner.closeActivity(); " + "};" +
                    "})();");
            webView.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"goBack\")[0];"
                    + "btnback.onclick=function(){"
                    + "window.imagelistner.closeActivity(); " + "};" +
                    "})();");
            webView.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"back\")[0];"
                    + "btnback.onclick=function(){"
                    + "window.imagelistner.closeActivity(); " + "};" +
                    "})();");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("fendatro", e.getMessage() + "---bnt-back is null");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (webView.canGoBack() && webView != null) {
                // The flag is set before goBack so that shouldOverrideUrlLoading sees it if this
                // step reaches it.
                isWebViewGoBack = true;
                webView.goBack();
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }


    private void openFileChooseProcess() {
        // Opens a system chooser for any openable file type; request code 0 is the case that
        // onActivityResult handles.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "选择操作"), 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK and RESULT_CANCELED are handled; with any other result code the pending
        // callbacks stay set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Uri result = null;
                    if (uploadFile != null) {
                        // resultCode is already RESULT_OK at this point, so result is null only
                        // when no Intent came back.
                        result = intent == null || resultCode != RESULT_OK ? null
                                : intent.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        result = intent == null || resultCode != RESULT_OK ? null
                                : intent.getData();
                        // The single picked Uri is wrapped in a one-element array: a content Uri X
                        // becomes {X}, and a missing Intent gives an array that holds null.
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                // Cancelling answers the pending callback with null and clears it, so the page can
                // open the chooser again.
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }
}

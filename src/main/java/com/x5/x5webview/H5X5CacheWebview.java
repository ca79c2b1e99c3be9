/*
 * A Tencent X5 WebView that hosts the H5 game. Construction configures its settings, sends every
 * resource request through the cache-webview interceptor, shows a loading dialog while pages load
 * and exposes a WebJs bridge named h5And. The host sets a WebViewLoadProcess with setCallback and
 * loads pages through loadwebUrl, and onPageFinished reports real pages to that callback. The view
 * passes itself to WebJs and implements its ForceVerifyListener; the two verify callbacks call a
 * page function through a javascript: URL. onDestroy drops the context and callback.
 */
package com.x5.x5webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.net.NetworkCheck;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.Locale;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5X5CacheWebview extends WebView implements WebJs.ForceVerifyListener {

    private Context mContext;
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5X5CacheWebview(Context context) {
        super(context);
        Log.i("fendatro", "H5X5CacheWebview webview");
        mContext = context;
        initwebview();
    }

    public H5X5CacheWebview(final Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("fendatro", "H5X5CacheWebview webview");
        mContext = context;
        initwebview();
    }

    /**
     * Both constructors run this, so the context must be an Activity: the bridge and the loading
     * dialog both cast it.
     */
    private void initwebview() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        //允许访问文件
        getSettings().setAllowFileAccess(true);
        // 支持缩放
        getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        getSettings().setBuiltInZoomControls(true);
        // 设置为使用webview推荐的窗口
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSettings().setSafeBrowsingEnabled(false);
        }
        // Network state is checked only once, at construction: online uses normal caching, offline
        // prefers cached copies even if stale, and later changes in connectivity don't switch the
        // mode.
        if (NetworkCheck.isNetworkAvailable(mContext)) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        getSettings().setJavaScriptEnabled(true);

        addJavascriptInterface(new WebJs((Activity) mContext, this), "h5And");

        // Both overloads hand the request to the shared cache interceptor and wrap its answer in
        // the X5 response type.
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // Converts the X5 request into the form the cache interceptor takes.
                WebResourceRequestAdapter requestAdapter = WebResourceRequestAdapter.adapter(request);
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(requestAdapter));
            }


            @Override
            public void onPageFinished(final WebView webView, String url) {
                Log.i("fendatro", "load finish");
                Log.i("fendatro", "webView.getUrl() is " + webView.getUrl());
                // Only real pages report completion, so the about:blank load from loadBlank
                // finishes without notifying, and only while a callback is set.
                if (mH5WebviewLoadCallback != null && !TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals("about:blank")) {
                    mH5WebviewLoadCallback.onLoadFinish();
                }
                super.onPageFinished(webView, url);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                try {
                    // Any progress below 100 requests the dialog again, and only reaching 100
                    // closes it; errors here, including a failed Activity cast, are printed and
                    // the load goes on.
                    if (newProgress == 100) {
                        LoadingDialog.cancelDialogForLoading();
                    } else {
                        LoadingDialog.showDialogForLoading((Activity) mContext, "加载游戏中...", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * After this no load completion is reported, because onPageFinished requires a callback.
     */
    public void onDestroy() {
        mContext = null;
        mH5WebviewLoadCallback = null;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setCallback(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
    }


    /**
     * Every version loads the URL in the view; below API 21 the URL is also handed to the
     * interceptor together with the view's user agent.
     */
    public void loadwebUrl(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21
            loadUrl(url);
        } else {
            // do something for phones running an SDK before lollipop
            loadUrl(url);
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
        }

    }

    public void loadBlank() {
        Log.i("fendatro", "gameUrl is loadBlank");
        loadUrl("about:blank");
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
    }


    @Override
    public void onForceVerifySuccess(String functionCall, String functionName, FcmData.FcmDataInfo fcmDataInfo) {
        // The result reaches the page as one string argument: functionCall "verify" with age 18
        // gives "verify:1,age:18", and failure gives "verify:0".
        callJsFunction(functionCall + ":1,age:" + fcmDataInfo.getAge(), functionName);
    }

    @Override
    public void onForceVerifyFail(String functionCall, String functionName) {
        callJsFunction(functionCall + ":0", functionName);
    }

    private void callJsFunction(String functionCall, String functionName) {
        // The script splits functionName on dots, walks from window down each segment and calls
        // the last one with the argument, so "a.b.cb" calls window.a.b.cb(arg); a missing segment
        // throws inside the page.
        loadwebUrl("javascript:(function(n,a){var o=window,p=n.split('.');"
                + "for(var k=0;k<p.length-1;k++){o=o[p[k]];}o[p[p.length-1]](a);})("
                + toJsString(functionName) + "," + toJsString(functionCall) + ")");
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' ' || c == '_' || c == '.' || c == ',' || c == ':' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.append("'").toString();
    }

    public H5X5CacheWebview setBasicUrl(String upSdkUrl) {
        return this;
    }
}

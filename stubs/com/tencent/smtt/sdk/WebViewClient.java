// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebViewClient: the callbacks the stand-in
// WebView forwards from Android's own WebViewClient.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    public void onPageFinished(WebView view, String url) {
    }
}

// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebChromeClient: the progress callback the
// stand-in WebView forwards from Android's own WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}

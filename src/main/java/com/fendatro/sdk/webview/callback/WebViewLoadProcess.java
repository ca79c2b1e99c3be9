package com.fendatro.sdk.webview.callback;

/**
 * Told by H5X5CacheWebview when a real page (not about:blank) has finished loading.
 */
public interface WebViewLoadProcess {
    void onLoadFinish();
}

/*
 * Each getter forwards straight to the wrapped X5 request with no conversion, so results reflect
 * the X5 object at the moment of the call.
 */
package com.x5.x5webview;

import android.net.Uri;

import java.util.Map;

/**
 * Presents an X5 request as Android's WebResourceRequest, the form the cache interceptor takes.
 */
public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {

    private final com.tencent.smtt.export.external.interfaces.WebResourceRequest mX5Request;

    private WebResourceRequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest x5Request) {
        mX5Request = x5Request;
    }

    /**
     * A null X5 request yields null rather than an adapter, so callers must check. Because the
     * constructor is private this is the only way to build one, which means mX5Request is never
     * null.
     */
    public static WebResourceRequestAdapter adapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest x5Request) {
        return x5Request == null ? null : new WebResourceRequestAdapter(x5Request);
    }

    @Override
    public Uri getUrl() {
        return mX5Request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mX5Request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mX5Request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mX5Request.hasGesture();
    }

    @Override
    public String getMethod() {
        return mX5Request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mX5Request.getRequestHeaders();
    }
}

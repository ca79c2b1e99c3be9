// Stand-in for ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst (CacheWebView library):
// the shared interceptor; until init it intercepts nothing.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private volatile WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = builder.build();
    }

    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor == null ? null : mInterceptor.interceptRequest("GET", url, null);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (mInterceptor == null || request == null) {
            return null;
        }
        return mInterceptor.interceptRequest(request.getMethod(), request.getUrl().toString(), request.getRequestHeaders());
    }

    public void loadUrl(String url, String userAgent) {
        if (mInterceptor != null) {
            mInterceptor.loadUrl(url, userAgent);
        }
    }
}

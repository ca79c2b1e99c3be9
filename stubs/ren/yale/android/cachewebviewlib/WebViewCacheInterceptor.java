// Stand-in for ren.yale.android.cachewebviewlib.WebViewCacheInterceptor (CacheWebView library):
// fetches a page's static resources through OkHttp with an OkHttp disk Cache at the given path and
// size, so a resource fetched once is served from the cache the next time.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewCacheInterceptor {

    private static final String TAG = "CacheWebView";
    /**
     * The stub keeps a fixed list of static file extensions, unlike the CacheWebView library,
     * where the list of cached extensions can be changed through a CacheExtensionConfig given to
     * the builder.
     */
    private static final String STATIC_EXTENSIONS =
            " js css png jpg jpeg gif webp bmp ico svg mp3 ogg wav mp4 json atlas fnt ttf otf woff woff2 bin zip ";

    private final OkHttpClient mClient;
    private final CacheType mCacheType;
    private final boolean mDebug;

    private WebViewCacheInterceptor(Builder builder) {
        mCacheType = builder.mCacheType;
        mDebug = builder.mDebug;
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .cache(new Cache(builder.mCachePath, builder.mCacheSize))
                .connectTimeout(builder.mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.SECONDS);
        if (mCacheType == CacheType.FORCE) {
            // FORCE: the answer is stored whatever cache headers the server sends.
            client.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    if (!response.isSuccessful()) {
                        return response;
                    }
                    return response.newBuilder().removeHeader("Pragma")
                            .header("Cache-Control", "public, max-age=31536000").build();
                }
            });
        }
        mClient = client.build();
    }

    WebResourceResponse interceptRequest(String method, String url, Map<String, String> headers) {
        if (!isCacheable(method, url)) {
            return null;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        try {
            Response response = mClient.newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            if (mDebug) {
                Log.d(TAG, (response.cacheResponse() != null && response.networkResponse() == null ? "from cache: " : "from network: ") + url);
            }
            MediaType type = response.body().contentType();
            String mime = type == null ? "application/octet-stream" : type.type() + "/" + type.subtype();
            String encoding = type == null || type.charset() == null ? "UTF-8" : type.charset().name();
            Map<String, String> responseHeaders = new HashMap<>();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            String reason = response.message() == null || response.message().isEmpty() ? "OK" : response.message();
            return new WebResourceResponse(mime, encoding, response.code(), reason, responseHeaders, response.body().byteStream());
        } catch (Exception e) {
            // The webview then loads the resource itself.
            if (mDebug) {
                Log.d(TAG, "fetch failed: " + url + " " + e);
            }
            return null;
        }
    }

    // Warms the cache with the page (older webviews that do not hand every request to the interceptor).
    void loadUrl(String url, String userAgent) {
        if (url == null || !url.startsWith("http")) {
            return;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        mClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    private boolean isCacheable(String method, String url) {
        if (url == null || (method != null && !"GET".equalsIgnoreCase(method))) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        int end = lower.length();
        for (char c : new char[]{'?', '#'}) {
            int i = lower.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String path = lower.substring(0, end);
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        return STATIC_EXTENSIONS.contains(" " + path.substring(dot + 1) + " ");
    }

    public static class Builder {
        private File mCachePath;
        private long mCacheSize = 100 * 1024 * 1024;
        private long mConnectTimeout = 20;
        private long mReadTimeout = 20;
        private CacheType mCacheType = CacheType.FORCE;
        private boolean mDebug;

        public Builder(Context context) {
            mCachePath = new File(context.getCacheDir(), "cache_path_name");
        }

        public Builder setCacheType(CacheType cacheType) {
            mCacheType = cacheType;
            return this;
        }

        public Builder setCachePath(File path) {
            if (path != null) {
                mCachePath = path;
            }
            return this;
        }

        public Builder setCacheSize(long size) {
            mCacheSize = size;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            mConnectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            mReadTimeout = seconds;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}

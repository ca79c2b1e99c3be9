/*
 * Sets up a process-wide WebView resource cache through WebViewCacheInterceptorInst. The cache
 * lives in a "gameCache" folder under the app's external files directory, holds up to
 * 1,048,576,000 bytes (1000 MiB), and uses 20-second connect and read timeouts.
 */
package com.fendatro.cache;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebviewCacheUtils {
    public static void init(Context mContext) {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(mContext);
        // KITKAT_WATCH is API 20, so devices on API 20 or lower get NORMAL caching and API 21 and
        // above get FORCE.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setCacheType(CacheType.NORMAL );
        } else {
            builder.setCacheType(CacheType.FORCE );
        }
        builder.setCachePath(new File(mContext.getExternalFilesDir(null), "gameCache"))
                .setCacheSize(1024 * 1024 * 1000)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20)
                .setDebug(true);

        WebViewCacheInterceptorInst.getInstance().init(builder);
        Log.i("fendatro", "cache初始化完成");

    }
}

/*
 * Holds one OkHttpClient and one header builder used to send asynchronous form POSTs or GET
 * queries. getInstance creates the instance once, using double-checked locking on a volatile
 * field. The public constructor builds the client and headers and assigns the static client, so
 * each new OkHttpManger replaces the shared client. postAsynBackString builds a fresh request per
 * call and enqueues it with the caller's okhttp3 Callback, which OkHttp invokes on its own
 * threads.
 */
package com.fendatro.sdk.Okhttp;

import android.os.Build;
import android.webkit.WebSettings;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.fendatro.sdk.net.status.BaseInfo;

import java.util.concurrent.TimeUnit;

public class OkHttpManger {

    /**
     * Selectors for postAsynBackString. Any value other than PostMethod is treated as GET.
     */
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    private String url = "";

    private String encode = "utf8";

    private String method = "POST";

    /**
     * All three timeouts are in milliseconds: 10 * 1000 is 10 seconds.
     */
    private int readTimeout = 10 * 1000;
    private int connectTimeout = 10 * 1000;

    private int writeTimeout = 10 * 1000;

    private static volatile OkHttpManger instance;
    private static OkHttpClient okHttpClient;
    private RequestBody requestBody;


    private Headers.Builder headers;

    public OkHttpManger() {
        // Keeps up to 10 idle connections, each for 10 seconds, and follows redirects.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)//连接超时
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)//读取超时
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)//写入超时
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))//连接池
                .followRedirects(true)//重定向
                .build();

        headers = new Headers.Builder()
                .add("Accept-Charset", encode)
                .add("Accept", encode)
                .add("Content-Type", encode)
                .add("Cache-Control", "no-cache")
                .add("Pragma", "no-cache");

        // On API 17 and up, the WebView default user agent plus "; JXTW" is used.
        // addUnsafeNonAscii accepts non-ASCII characters that add would reject. BaseInfo.gContext
        // must be set before the first getInstance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            headers.addUnsafeNonAscii("User-Agent", WebSettings.getDefaultUserAgent(BaseInfo.gContext)
                    + "; JXTW");

        } else {

            headers.add("User-Agent",
                    "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire " +
                            "1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like " +
                            "Gecko) Version/4.0 Mobile Safari/530.17; JXTW");

        }
    }

    public static OkHttpManger getInstance() {

        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }


    public void postAsynBackString(String Url, int Method, String Body, Callback callback) {

        Request.Builder request = new Request.Builder().url(Url);
        // build() is called on each request, so every call gets its own copy of the shared
        // headers.
        request.headers(headers.build());
        // POST sends Body as form-encoded content. Otherwise Body becomes the query string: Url
        // "a" with Body "x=1" requests "a?x=1".
        if(PostMethod==Method){
            String method = "POST";
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), Body);
            if (requestBody != null) {
                request.method(method, requestBody);
            }
        }else {
            method = "GET";
            request.url(String.format("%s?%s", Url, Body));

        }


        okHttpClient.newCall(request.build()).enqueue(callback);

    }
}

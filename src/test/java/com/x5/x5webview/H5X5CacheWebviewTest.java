/*
 * Checks the WebViewClient that H5X5CacheWebview installs on its inner WebView. It runs against a
 * local HttpServer on a free port that answers every path with a small image/png body and counts
 * the hits. A resource fetched through shouldInterceptRequest is served from WebviewCacheUtils the
 * second time without another hit. The game page address and javascript: URLs get null, leaving
 * them to the WebView. onPageFinished before any callback is set does not throw.
 */
package com.x5.x5webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.cache.WebviewCacheUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Page requests job: the page's resources go through the cache interceptor. */
@RunWith(RobolectricTestRunner.class)
public class H5X5CacheWebviewTest {

    /**
     * Counts requests that reached the server; responses served from the cache leave it unchanged.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer site;
    private String base;
    private WebView inner;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base below.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            hits.incrementAndGet();
            // The body names the path so a test can tell which resource was served; getPath drops
            // the query, so /res/hero.png?v=3 gives "art of /res/hero.png".
            byte[] body = ("art of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        site.start();
        base = "http://127.0.0.1:" + site.getAddress().getPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cache is initialised before the webview is built, so its client can store and look
        // up resources.
        WebviewCacheUtils.init(activity.getApplicationContext());
        inner = (WebView) new H5X5CacheWebview(activity).getChildAt(0);
        client = shadowOf(inner).getWebViewClient();
    }

    @After
    public void tearDown() {
        site.stop(0);
    }

    private static String read(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            byte[] buffer = new byte[256];
            // The loop stops when read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    private static WebResourceRequest get(final String url) {
        // A plain subresource GET with no headers, enough for the interceptor to take its URL and
        // method.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void resourceFetchedOnceIsServedFromCacheNextTime() throws Exception {
        String url = base + "/res/hero.png?v=3";
        WebResourceResponse first = client.shouldInterceptRequest(inner, get(url));
        assertEquals("image/png", first.getMimeType());
        assertEquals(200, first.getStatusCode());
        assertEquals("art of /res/hero.png", read(first));
        // The second call uses the String overload, yet it still reads from the entry the request
        // overload stored.
        WebResourceResponse second = client.shouldInterceptRequest(inner, url);
        assertEquals("art of /res/hero.png", read(second));
        // Two fetches but one hit: the second came from the cache.
        assertEquals(1, hits.get());
    }

    @Test
    public void pageFinishingBeforeACallbackIsSetIsNoCrash() {
        inner.loadUrl(base + "/game");
        client.onPageFinished(inner, base + "/game");
    }

    @Test
    public void pageAndScriptCallsAreLeftToTheWebview() {
        // null means not intercepted, and neither call reaches the server, so the hit count stays
        // 0.
        assertNull(client.shouldInterceptRequest(inner, get(base + "/h_g/1700000000?appid=1001")));
        assertNull(client.shouldInterceptRequest(inner, "javascript:game.start()"));
        assertEquals(0, hits.get());
    }
}

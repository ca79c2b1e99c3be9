package com.x5.x5webview;

/**
 * Turns the cache interceptor's Android response into the X5 response type. No response (null)
 * stays null, so the webview loads the resource itself.
 */
public class WebResourceResponseAdapter extends com.tencent.smtt.export.external.interfaces.WebResourceResponse {

    private WebResourceResponseAdapter(android.webkit.WebResourceResponse response) {
        super(response.getMimeType(), response.getEncoding(), response.getData());
        setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
        setResponseHeaders(response.getResponseHeaders());
    }

    public static WebResourceResponseAdapter adapter(android.webkit.WebResourceResponse response) {
        return response == null ? null : new WebResourceResponseAdapter(response);
    }
}

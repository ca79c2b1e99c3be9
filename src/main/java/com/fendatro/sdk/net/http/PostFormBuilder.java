/*
 * Collects form fields in insertion order, fills in the global defaults at build, then sends one
 * asynchronous request through OkHttpManger. An optional loading dialog is shown before sending
 * and closed on either outcome. The reply text goes to Callback.onResponse, while a transport
 * failure is reported as onError(-1, message). build must come before execute, or the app id,
 * channel, device id and session are not sent.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.Okhttp.OkHttpManger;
import com.fendatro.sdk.Okhttp.StringCallBack;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单请求：addDo 设置 do 字段，build().execute(callback) 经 OkHttpManger 发出，
 * 应答交给 Callback 解析。
 */
public class PostFormBuilder {

    protected String url;
    protected int method = OkHttpManger.PostMethod;
    /**
     * A LinkedHashMap keeps the order in which fields were added, and body() writes them out in
     * that order.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Activity activity;
    private boolean showDialog;
    private String dialogMsg = "加载中...";

    public PostFormBuilder() {
    }

    public PostFormBuilder(String url) {
        this.url = url;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addDo(String value) {
        return addParams("do", value);
    }

    public PostFormBuilder addParams(String key, String value) {
        // A null value is stored as "", so body() never has to encode null.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public PostFormBuilder isShowprogressDia(Activity activity, boolean show) {
        this.activity = activity;
        this.showDialog = show;
        return this;
    }

    /**
     * The message is stored before delegating, so the two-argument overload keeps whatever message
     * was set earlier, or "加载中..." if none was.
     */
    public PostFormBuilder isShowprogressDia(Activity activity, boolean show, String msg) {
        this.dialogMsg = msg;
        return isShowprogressDia(activity, show);
    }

    /**
     * Defaults never overwrite fields already added. For example, addParams("channel", "x")
     * followed by build() still sends channel=x.
     */
    public PostFormBuilder build() {
        putDefault("appid", BaseInfo.gAppId);
        putDefault("channel", BaseInfo.gChannelId);
        if (BaseInfo.gContext != null) {
            putDefault("device_id", CommonUtils.getDeviceParams(BaseInfo.gContext));
        }
        // Both session sources go through putDefault, so a non-null session id from gSessionObj
        // wins. The user's session id is used only when gSessionObj or its id is null.
        if (BaseInfo.gSessionObj != null) {
            putDefault("phpsessid", BaseInfo.gSessionObj.getSessionid());
        }
        if (SDK.getInstance().getUser() != null) {
            putDefault("phpsessid", SDK.getInstance().getUser().getSessionid());
        }
        return this;
    }

    private void putDefault(String key, String value) {
        if (!params.containsKey(key) && value != null) {
            params.put(key, value);
        }
    }

    public <T> void execute(final Callback<T> callback) {
        // The dialog is skipped when the activity is finishing; closing it below depends only on
        // showDialog.
        if (showDialog && activity != null && !activity.isFinishing()) {
            LoadingDialog.showDialogForLoading(activity, dialogMsg, true);
        }
        OkHttpManger.getInstance().postAsynBackString(serverUrl(url), method, body(), new StringCallBack() {
            @Override
            public void onFail(Exception e) {
                if (showDialog) {
                    LoadingDialog.cancelDialogForLoading();
                }
                // -1 marks a network failure, set apart from Callback's -2 for unparsable replies.
                callback.onError(-1, e.getMessage());
            }

            @Override
            public void onResponse(String message) {
                if (showDialog) {
                    LoadingDialog.cancelDialogForLoading();
                }
                callback.onResponse(message);
            }
        });
    }

    /**
     * Builds a URL-encoded form body, for example do=version&appid=7, where spaces become "+" and
     * "&" inside a value becomes %26.
     */
    private String body() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 设置了系统属性 fendatro.server 时，地址的协议、主机和端口换成它，路径和参数不变。
     */
    static String serverUrl(String url) {
        String server = System.getProperty("fendatro.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }
}

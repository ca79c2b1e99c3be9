/*
 * Turns raw response text into the typed result and routes it. A parse failure goes to onError
 * with -2, a ret of 1 goes to onNext, and any other ret goes to onError and then onErrorData.
 * PostFormBuilder.execute calls onResponse only after a reply arrives; for network failures it
 * calls onError with -1 itself.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 把服务器应答解析成 T：ret 为 1 时 onNext，否则 onError 与 onErrorData。
 */
public abstract class Callback<T> {

    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    void onResponse(String message) {
        T result;
        JSONObject json;
        try {
            // Both parses run inside one try, so malformed text never reaches the ret check.
            result = JsonUtils.fromJson(message, clazz);
            json = new JSONObject(message);
        } catch (Exception e) {
            Log.e("fendatro", "数据解析异常: " + message);
            onError(-2, "数据异常");
            return;
        }
        // clazz must extend BaseData, because the result is cast to it to read ret and msg.
        BaseData base = (BaseData) result;
        if (base.getRet() == 1) {
            onNext(result);
        } else {
            onError(base.getRet(), base.getMsg());
            // extra1 and extra2 are read from the raw JSON, not from the typed result; optString
            // gives "" when a key is absent.
            onErrorData(base.getRet(), base.getMsg(), json.optString("extra1"), json.optString("extra2"));
        }
    }

    protected abstract void onNext(T result);

    protected abstract void onError(int code, String msg);

    public void onErrorData(int code, String msg, String extra1, String extra2) {
    }
}

/*
 * Turns OkHttp's background-thread callbacks into two main-thread callbacks, onFail and
 * onResponse(String). onFailure and onResponse pack each outcome into a Message: arg1 1 with the
 * body text for success, or arg1 0 with an error text. A Handler on the main looper then unpacks
 * the Message and calls the matching abstract method.
 */
package com.fendatro.sdk.Okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * 封装callback
 */
public abstract class StringCallBack implements Callback {


    /**
     * Overwritten on each failure message that reaches the handler.
     */
    private Exception exception;


    /**
     * Bound to the main looper, so subclass callbacks always run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Exceptions thrown by a subclass's onResponse are caught and passed to onFail, so a
            // parse error there is reported as a failure.
            try {
                if (msg.arg1 == 0) {
                    if (msg.obj != null) {
                        exception = new Exception((String) msg.obj);
                    } else {
                        exception = new Exception("网络异常");
                    }
                    onFail(exception);
                } else if (msg.arg1 == 1) {
                    onResponse((String) msg.obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFail(e);
            }
        }
    };

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Message message = Message.obtain();
        // The IOException message may be null; the handler then uses the default "网络异常" text.
        message.obj = e.getMessage();
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Message message = Message.obtain();
        try {
            // Only code 200 with a body counts as success. Any other code still reads the body as
            // the error text, so a 500 with body "err" leads to onFail with message "err".
            if (response.code() == 200) {
                if (null != response.body() && response.isSuccessful()) {
                    // string() reads the whole body once and can throw IOException, which is
                    // caught below and reported as "数据异常".
                    message.obj = response.body().string();
                    message.arg1 = 1;//请求成功
                } else {
                    message.obj = "数据异常";
                    message.arg1 = 0;//请求失败
                }
            } else {
                if (response == null || response.body() == null) {
                    message.obj = "网络异常";
                } else {
                    message.obj = response.body().string();
                }
                message.arg1 = 0;//请求失败
            }
        } catch (IOException e) {
            e.printStackTrace();
            message.obj = "数据异常";
            message.arg1 = 0;//请求失败
        }

        // Reached on every path, so the handler gets exactly one message per response.
        handler.sendMessage(message);
    }

    public abstract void onFail(Exception e);

    public abstract void onResponse(String message);

}

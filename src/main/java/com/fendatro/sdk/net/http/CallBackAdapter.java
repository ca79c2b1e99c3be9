/*
 * Callback base that, by default, shows each error message as a short toast on the global context;
 * subclasses only have to implement onNext.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;

/**
 * 默认的错误处理：提示服务器的消息。
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int code, String msg) {
        ToastUtils.toastShow(BaseInfo.gContext, msg);
    }
}

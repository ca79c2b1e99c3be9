package com.fendatro.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.sdk.log.Log;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Runs the Alipay pay task for an order string off the main thread and posts its status as a
 * PayResultEvent: 9000 success (10), 6001 cancelled by the user (33), anything else failed (11).
 */
public class MobileSecurePayer {
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CANCEL = "6001";

    public void pay(final String order, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(order, true);
                String status = result == null ? null : result.get("resultStatus");
                Log.i("fendatro", "alipay resultStatus : " + status);
                EventBus.getDefault().post(toEvent(status));
            }
        }).start();
    }

    static PayResultEvent toEvent(String status) {
        if (STATUS_SUCCESS.equals(status)) {
            return new PayResultEvent(10, "支付成功");
        } else if (STATUS_CANCEL.equals(status)) {
            return new PayResultEvent(33, "支付取消");
        }
        return new PayResultEvent(11, "支付失败");
    }
}

/*
 * Reports SDK and activity events to the server as fire-and-forget form posts. Each public method
 * turns its event into a name plus string key-value pairs and calls report or payReport, and both
 * end in send. send adds the user id, the pairs and sometimes a device id, then posts and only
 * logs the outcome. The context saved by initLogReport or initCrashReport is shared by every call.
 * Until one of those runs, TouTiao pay posts and device ids are skipped.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.CrashHandler;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * Event reports: each report posts its event (field "event" plus its data) to the SDK's report
 * address; order and pay reports also go to the TouTiao address when FENDATRO_JRTT_APPIID is set.
 */
public class LogReportUtils {

    private static LogReportUtils instance;
    /**
     * This holds the application context and is null until initLogReport or initCrashReport runs.
     */
    private Context context;

    private LogReportUtils() {
    }

    public static LogReportUtils getDefault() {
        if (instance == null) {
            instance = new LogReportUtils();
        }
        return instance;
    }

    public void initLogReport(Application application) {
        context = application;
    }

    /** Crash reports: makes sure the crash handler is in place. */
    public void initCrashReport(Activity activity) {
        // Using the application context rather than the activity keeps this singleton from holding
        // on to a finished activity.
        context = activity.getApplicationContext();
        CrashHandler.getInstance().init(context);
    }

    public void onCreateReport(Activity activity) {
        report("create", "version", CommonUtils.getVersion(activity));
    }

    public void onPauseReport(Activity activity) {
        report("pause");
    }

    public void onResumeReport(Activity activity) {
        report("resume");
    }

    public void onNewIntentReport(Intent intent) {
        report("new_intent");
    }

    public void onStopReport(Activity activity) {
        report("stop");
    }

    public void onDestroyReport(Activity activity) {
        report("destroy");
    }

    public void onRestartReport(Activity activity) {
        report("restart");
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        // The orientation int is sent as text; for example, Configuration.ORIENTATION_LANDSCAPE is
        // sent as "2".
        report("configuration", "orientation", newConfig.orientation + "");
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        report("save_state");
    }

    /** A result code of the SDK, e.g. 8 for logout. */
    public void onEventReport(int code) {
        report("event", "code", code + "");
    }

    public void onExitResult() {
        report("exit");
    }

    public void onLoginReport(LoginReturn loginReturn) {
        // The uid and uname both come from the info object inside the login reply.
        report("login", "uid", loginReturn.getInfo().getUid(), "uname", loginReturn.getInfo().getUname());
    }

    public void onLoginErrorReport(String msg, String extra1, String extra2) {
        report("login_error", "error", msg, "extra1", extra1, "extra2", extra2);
    }

    public void onRegisterSuccReport(Activity activity, String uname) {
        report("register", "uname", uname);
    }

    public void onRegisterErrorReport(int code, String msg) {
        report("register_error", "code", code + "", "error", msg);
    }

    public void getOrderReport(PayParams params) {
        // The price goes out as float text, so 6.0f reaches the server as "6.0".
        payReport("order", params, "order_id", params.getOrderID(), "money", params.getPrice() + "");
    }

    public void onPayReport(PayParams params, String payType, boolean success) {
        // The success flag is sent as "1" or "0" rather than true or false.
        payReport("pay", params, "order_id", params.getOrderID(), "money", params.getPrice() + "",
                "pay_type", payType, "success", success ? "1" : "0");
    }

    public void doPayErrorReport(String title, String code, String msg) {
        report("pay_error", "title", title, "code", code, "error", msg);
    }

    private void payReport(String event, PayParams params, String... keyValues) {
        report(event, keyValues);
        // A value of 0 skips the second post, whether it is read from meta-data or forced because
        // no context is stored yet.
        int appiid = context == null ? 0 : CommonUtils.getIntFromMateData(context, "FENDATRO_JRTT_APPIID");
        // The ordinary report above is always sent first; the TouTiao post is an extra copy of it.
        if (appiid != 0) {
            PostFormBuilder builder = HttpUtils.getInstance().postTTREPORT_SUC()
                    .addParams("event", event)
                    .addParams("appiid", appiid + "");
            // The TouTiao post receives the same key-value pairs, plus uid and device id under the
            // same rules as the ordinary report.
            send(builder, event, keyValues);
        }
    }

    private void report(String event, String... keyValues) {
        send(HttpUtils.getInstance().postDATAS_URL().addDo("report").addParams("event", event), event, keyValues);
    }

    private void send(PostFormBuilder builder, final String event, String... keyValues) {
        // A uid is added only while a user is logged in, so reports sent before login carry none.
        if (SDK.getInstance().getUser() != null) {
            builder.addParams("uid", SDK.getInstance().getUser().getUserID());
        }
        // Pairs are read two at a time, and a key without a value at the end is dropped. For
        // example, three strings send only the first pair.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.addParams(keyValues[i], keyValues[i + 1]);
        }
        // A device id is added only when BaseInfo.gContext has not been set yet and this class
        // holds a context.
        if (BaseInfo.gContext == null && context != null) {
            builder.addParams("device_id", CommonUtils.getDeviceParams(context));
        }
        // The reply is only logged. A failed report is not retried, and its outcome never reaches
        // the caller.
        builder.build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData result) {
                Log.i("fendatro", "report " + event + " done");
            }

            @Override
            protected void onError(int code, String msg) {
                Log.e("fendatro", "report " + event + " error : " + msg);
            }
        });
    }
}

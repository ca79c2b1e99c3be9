// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.QbSdk: no X5 kernel is available here, so
// initX5Environment reports (on the main thread) that the system webview is used.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static TbsListener sTbsListener;
    private static boolean sDownloadWithoutWifi;

    public static void setDownloadWithoutWifi(boolean allow) {
        sDownloadWithoutWifi = allow;
    }

    public static void setTbsListener(TbsListener listener) {
        sTbsListener = listener;
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        Log.i("QbSdk", "stand-in: no X5 kernel, the system webview is used");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }
}

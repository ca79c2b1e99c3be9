package com.x5.x5webview;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task once on the main thread after a delay.
 */
public class TimerUtil {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void startTimer(Runnable task, long delayMillis) {
        mHandler.postDelayed(task, delayMillis);
    }
}

/*
 * Lazily creates one shared X5Manager with double-checked locking; the volatile field makes the
 * published instance visible across threads. createBuilder keeps no state and returns a new
 * builder on each call.
 */
package com.x5.x5webview;

import android.app.Activity;

/**
 * Entry point for starting X5: X5Manager.getdefault().createBuilder(activity).build().init(listener).
 */
public class X5Manager {

    private static volatile X5Manager instance;

    public static X5Manager getdefault() {
        if (instance == null) {
            synchronized (X5Manager.class) {
                if (instance == null) {
                    instance = new X5Manager();
                }
            }
        }
        return instance;
    }

    public X5InitBuilder createBuilder(Activity activity) {
        return new X5InitBuilder(activity);
    }
}

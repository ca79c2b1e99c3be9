/*
 * Installs a single process-wide handler for uncaught exceptions. It writes the crashing thread's
 * name and full stack trace to the SDK log, then forwards the exception to whatever default
 * handler it replaced. getInstance builds the singleton lazily, and init must run before any crash
 * can be caught.
 */
package com.fendatro;

import android.content.Context;

import com.fendatro.sdk.log.Log;

/**
 * Logs an uncaught exception, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /** Installs itself once; later calls change nothing. */
    public void init(Context context) {
        // Comparing against this stops a second init from saving itself as the previous handler,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("fendatro", "crash in " + thread.getName() + " : " + android.util.Log.getStackTraceString(ex));
        // This is null when no default handler existed before init; the crash is then only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

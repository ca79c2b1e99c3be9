/*
 * Starts StandInServer on first use and shares it through a static field. Every call also writes
 * its base address to the fendatro.server system property. idle and await drive Robolectric's
 * paused main looper, which otherwise runs no posted work.
 */
package com.fendatro;

import android.os.Looper;

import com.fendatro.server.StandInServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The stand-in server, started once per class loader, and waiting for the main looper. */
public final class TestSupport {

    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                // The checked IOException becomes unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("fendatro.server", server.base());
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time. Each round drains the looper, tests
        // the condition, then sleeps 20 ms so background threads can post work, which allows at
        // most about 500 rounds within 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

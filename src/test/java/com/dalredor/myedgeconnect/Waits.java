/*
 * Gives tests a polling wait: each round runs queued main-looper work, tests the condition, fails
 * once the deadline has passed, and otherwise sleeps 20 ms.
 */
package com.dalredor.myedgeconnect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: the app works on Rx threads and posts back. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier condition) {
        until(10_000, condition);
    }

    public static void until(long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline in each round, so one last check happens
            // even when time has run out. A timeout or interrupt becomes an AssertionError, so
            // JUnit reports it as a test failure.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package com.lantedex.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds: Retrofit answers come from OkHttp threads and are
 * posted to the main looper, so tests wait for them here.
 */
public final class Poll {

    private Poll() {
    }

    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!step(condition)) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("Condition not met in time");
        }
    }

    /** Runs the main looper for the given real time, for checks that something did not happen. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step(() -> false);
    }

    private static boolean step(BooleanSupplier condition) {
        // A frame of looper time also lets layout passes and posted frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        if (condition.getAsBoolean()) return true;
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return false;
    }
}

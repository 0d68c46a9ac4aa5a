package com.oblalin.nengmekkah;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work on a background thread, running the main looper too where runLooper is set. */
final class Wait {
    static void until(BooleanSupplier done, boolean runLooper) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (runLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.yield();
        }
    }
}

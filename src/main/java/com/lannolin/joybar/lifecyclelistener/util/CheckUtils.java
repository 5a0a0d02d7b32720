/*
 * Fails fast with unchecked exceptions on a null argument or a call off the main thread. The
 * checkNotNull forms return their argument, so they can wrap an expression inline.
 */
package com.lannolin.joybar.lifecyclelistener.util;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Argument and thread checks.
 */
public class CheckUtils {

    public static <T> T checkNotNull(T arg) {
        // Uses a generic message; the two-argument form can name the argument.
        return checkNotNull(arg, "Argument must not be null");
    }

    public static <T> T checkNotNull(T arg, String message) {
        if (arg == null) {
            throw new NullPointerException(message);
        }
        return arg;
    }

    public static void assertMainThread() {
        // myLooper is null on a thread without a looper, which also differs from the main looper
        // and throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /**
     * A copy to iterate while the original may change.
     */
    public static <T> List<T> getSnapshot(Collection<T> other) {
        return new ArrayList<T>(other);
    }
}

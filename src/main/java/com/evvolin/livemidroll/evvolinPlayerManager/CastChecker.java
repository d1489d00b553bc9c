/*
 * Throws ClassCastException when the given value is non-null; null passes silently.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

public abstract class CastChecker {
    public static void requireNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}

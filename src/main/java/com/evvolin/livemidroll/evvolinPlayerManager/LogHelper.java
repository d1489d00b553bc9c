/*
 * Appends prefix then suffix onto the caller's builder, mutating it, and logs the message at debug
 * level under that tag.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.util.Log;

public abstract class LogHelper {
    public LogHelper() {
    }

    public static void logTagged(StringBuilder builder, String prefix, String suffix, String message) {
        Log.d(builder.append(prefix).append(suffix).toString(), message);
    }
}

/*
 * Static helpers that write to the Android log at five levels. All of them use one fixed tag, so
 * this output can be filtered as one stream.
 */
package com.obdatix.android;

import android.util.Log;

public class SdkLogger {
    private static final String Tag = "log_obdatix";

    public static final void verbose(String msg) {
        Log.v(Tag, msg);
    }

    public static final void debug(String msg) {
        Log.d(Tag, msg);
    }

    public static final void info(String msg) {
        Log.i(Tag, msg);
    }

    /**
     * Writes at warning level through Log.w.
     */
    public static final void warm(String msg) {
        Log.w(Tag, msg);
    }

    public static final void error(String msg) {
        Log.e(Tag, msg);
    }
}

/*
 * Wraps the platform log at four levels behind a per-call switch. A call site keeps its message in
 * place and silences it by passing false. The throwable may be null and is handed to Log together
 * with the message.
 */
package com.zallenor.asuswebstorage.utility;

import android.util.Log;

/**
 * Log output that each call site turns on or off with its first argument. When it is false the
 * message is dropped.
 */
public class AccessLogUtility {

    /**
     * Debug level. The other three methods differ only in the Log level they use.
     */
    public static void showDebugMessage(final boolean show, final String tag, final String msg, final Throwable e) {
        if (show) {
            Log.d(tag, msg, e);
        }
    }

    public static void showInfoMessage(final boolean show, final String tag, final String msg, final Throwable e) {
        if (show) {
            Log.i(tag, msg, e);
        }
    }

    public static void showWarnMessage(final boolean show, final String tag, final String msg, final Throwable e) {
        if (show) {
            Log.w(tag, msg, e);
        }
    }

    public static void showErrorMessage(final boolean show, final String tag, final String msg, final Throwable e) {
        if (show) {
            Log.e(tag, msg, e);
        }
    }
}

/*
 * Stand-in for the app's analytics service (an outside service that cannot be had here): an event
 * is written to the log and goes nowhere else.
 */
package com.zallenor.asuswebstorage.utility;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Usage events: a name with key/value details.
 */
public class AnalyticsUtility {
    /**
     * The log tag is the simple class name, "AnalyticsUtility".
     */
    private static final String TAG = AnalyticsUtility.class.getSimpleName();

    /**
     * The context is not used. The event name and the map's toString form are written at info
     * level, e.g. "login {result=ok}".
     */
    public static void sendEvent(Context ctx, Map<String, String> params, String eventName) {
        Log.i(TAG, eventName + " " + params);
    }
}

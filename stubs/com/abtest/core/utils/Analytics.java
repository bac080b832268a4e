// Analytics stand-in for the maker's core library (no analytics service here): writes each event
// to Log.
package com.abtest.core.utils;

import android.util.Log;

public class Analytics {

    private static final String TAG = "Analytics";

    public static void logEventForce(String event) {
        Log.i(TAG, event);
    }

    public static void logParamsEventForce(String event, String param) {
        Log.i(TAG, event + ": " + param);
    }
}

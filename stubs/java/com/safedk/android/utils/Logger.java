/*
 * Stand-in for SafeDK's com.safedk.android.utils.Logger (build-time instrumentation, not a library):
 * it writes the message to android.util.Log under the tag "SafeDK".
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}

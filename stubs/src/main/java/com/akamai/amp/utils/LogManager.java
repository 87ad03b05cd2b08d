// Stand-in for the core player SDK's LogManager (the real SDK can't be had here).
package com.akamai.amp.utils;

import android.util.Log;

/**
 * Writes the SDK's log lines to android.util.Log.
 */
public class LogManager {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

package com.ixnovio.platform.helper;

import android.util.Log;

/**
 * The platform's log, onto android.util.Log.
 */
public class KLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

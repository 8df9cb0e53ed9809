package com.ixnovio.platform.helper;

import android.content.Context;

import java.util.Map;

/**
 * The platform's analytics events, written to the log.
 */
public class LYPlatformAnalytics {
    public static void onEvent(Context context, String event, Map<String, String> params) {
        KLog.d("LYPlatformAnalytics", "event=" + event + (params == null ? "" : ",params=" + params));
    }
}

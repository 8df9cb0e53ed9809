package com.ixnovio.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixnovio.platform.helper.KLog;

/**
 * The user platform's entry point. The game hands it its activity and its lifecycle; the
 * platform's screens (the dashboard) open from that root activity.
 */
public class KNPlatform {
    private static final String TAG = "KNPlatform";
    private static KNPlatform instance;

    /**
     * Set for the Amazon build, which has no Google+ binding.
     */
    public static boolean amazonMarket = false;

    private Activity rootActivity;
    private RequestQueue requestQueue;

    public static synchronized KNPlatform getInstance() {
        if (instance == null) {
            instance = new KNPlatform();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        KLog.d(TAG, "onCreate " + activity.getClass().getName());
        rootActivity = activity;
    }

    public Activity getRootActivity() {
        return rootActivity;
    }

    /**
     * The platform's one request queue, made on first use on the application context, so that
     * requests don't each leave a queue's threads running.
     */
    public synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public boolean isAmazonMarket() {
        return amazonMarket;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        KLog.d(TAG, "onNewIntent " + intent);
    }

    public void onResume(Activity activity) {
        KLog.d(TAG, "onResume");
    }

    public void onPause() {
        KLog.d(TAG, "onPause");
    }

    public void onStart() {
        KLog.d(TAG, "onStart");
    }

    public void onStop() {
        KLog.d(TAG, "onStop");
    }

    public void onDestory() {
        KLog.d(TAG, "onDestory");
    }
}

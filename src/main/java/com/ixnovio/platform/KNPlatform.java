package com.ixnovio.platform;

import android.app.Activity;
import android.content.Intent;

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

/* Stand-in for the platform ad SDK's KNAdsPlatform (an ad service outside this project): keeps the activity and close listener; lifecycle calls only log. */
package com.ixnovio.platform.ads;

import android.app.Activity;
import android.util.Log;

import com.ixnovio.platform.ads.api.KNAdsExtendListener;

public class KNAdsPlatform {
    private static final String TAG = "KNAdsPlatform";
    private static final KNAdsPlatform INSTANCE = new KNAdsPlatform();

    private Activity activity;
    private KNAdsExtendListener extendListener;

    public static KNAdsPlatform getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void init(Activity activity, KNAdsInitConfiguration config, KNAdsExtendListener listener, boolean flag) {
        Log.d(TAG, "init");
        this.activity = activity;
        this.extendListener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public KNAdsExtendListener getExtendListener() {
        return extendListener;
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestory() {
        Log.d(TAG, "onDestory");
    }
}

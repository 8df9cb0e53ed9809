package com.ixnovio.platform.cocos2dx;

import android.app.Activity;

/**
 * Keeps the cocos2d-x game's activity for the platform's calls from the game's native code.
 */
public class KNPlatformCocos2dxHelper {
    private static KNPlatformCocos2dxHelper instance;
    private Activity activity;

    public static synchronized KNPlatformCocos2dxHelper getInstance() {
        if (instance == null) {
            instance = new KNPlatformCocos2dxHelper();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}

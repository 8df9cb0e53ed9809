/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this project). It loads
 * the game's native library as the engine does, by the name that the manifest gives in the
 * activity's android.app.lib_name meta-data, and runs GL-thread tasks on one thread of its own,
 * in order, in place of the engine's renderer thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            System.loadLibrary(info.metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}

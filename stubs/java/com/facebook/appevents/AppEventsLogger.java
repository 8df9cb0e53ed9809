/* Stand-in for the Facebook SDK's AppEventsLogger (not part of this project): only logs. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp");
    }
}

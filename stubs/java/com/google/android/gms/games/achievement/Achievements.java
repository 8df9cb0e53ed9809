/* Stand-in for Google Play Games' Achievements (not part of this project): unlock only logs. */
package com.google.android.gms.games.achievement;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {
    public void unlock(GoogleApiClient client, String achievementId) {
        Log.d("Games", "unlock " + achievementId);
    }
}

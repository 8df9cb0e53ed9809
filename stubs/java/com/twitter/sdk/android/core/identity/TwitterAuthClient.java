/*
 * Stand-in for Twitter Kit's sign-in (the real service is not part of this project). authorize
 * starts the sign-in screen for a result; RESULT_OK there signs in a fresh account, anything else
 * fails.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent("com.twitter.sdk.android.AUTHORIZE"), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.success(new TwitterSession(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
        } else {
            callback.failure(new TwitterException("authorization canceled"));
        }
        callback = null;
    }
}

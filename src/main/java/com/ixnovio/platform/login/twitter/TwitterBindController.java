/*
 * Authorizes with Twitter through a TwitterAuthClient and, on success, binds the session's user id
 * and auth token through SNSBinder under "twitter". The client only finishes if the host activity
 * passes its activity results to onActivityResult. A successful bind sets the Twitter flag in
 * VariableManager, and a bind error opens a CommonDialog with the error's message.
 */
package com.ixnovio.platform.login.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.ixnovio.platform.api.Error;
import com.ixnovio.platform.helper.ui.CommonDialog;
import com.ixnovio.platform.login.SNSBinder;
import com.ixnovio.platform.login.VariableManager;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;

/**
 * Signs in to Twitter and binds that account to the user; the handler shows the request's progress.
 */
public class TwitterBindController {
    private static TwitterBindController instance;
    /**
     * One client for the instance's whole life, shared by authorize and onActivityResult, so a
     * result reaches the request that started it.
     */
    private final TwitterAuthClient authClient = new TwitterAuthClient();

    public static synchronized TwitterBindController getInstance() {
        if (instance == null) {
            instance = new TwitterBindController();
        }
        return instance;
    }

    public void getAccessToken(final Activity activity, final Handler handler) {
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(TwitterSession session) {
                // The bind runs with the activity and handler captured when getAccessToken was
                // called.
                SNSBinder.bind(activity, handler, "twitter", session.getUserId(), session.getAuthToken(),
                        new SNSBinder.Callback() {
                            @Override
                            public void onBound(JSONObject json) {
                                VariableManager.getInstance().setConnectTwitter(true);
                            }

                            @Override
                            public void onError(Error error) {
                                CommonDialog.onErrorCode(activity, error.message);
                            }
                        });
            }

            @Override
            public void failure(TwitterException exception) {
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request-code check here: every result the host forwards is handed to the client.
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}

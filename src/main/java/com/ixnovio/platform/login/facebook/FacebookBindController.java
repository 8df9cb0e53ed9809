/*
 * Runs the Facebook SDK login with the read permission public_profile, then passes the token's
 * user id and token to SNSBinder under the network name "facebook". Each outcome, whether bound,
 * bind error, cancel or SDK error, ends at one of the listener's two methods. login must run
 * before any result arrives: it creates the CallbackManager that onActivityResult forwards the
 * host activity's results to, and with none yet those results are dropped. On a bind, the shared
 * VariableManager's Facebook flag is set before the listener is told.
 */
package com.ixnovio.platform.login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixnovio.platform.api.Error;
import com.ixnovio.platform.api.sns.SNS;
import com.ixnovio.platform.login.SNSBinder;
import com.ixnovio.platform.login.VariableManager;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Signs in to Facebook and binds that account to the user; the listener hears how it ended.
 */
public class FacebookBindController {
    private static FacebookBindController instance;
    /**
     * Replaced on each login call and null before the first one, which is the case
     * onActivityResult guards against.
     */
    private CallbackManager callbackManager;

    public static synchronized FacebookBindController getInstance() {
        if (instance == null) {
            instance = new FacebookBindController();
        }
        return instance;
    }

    public void login(final Activity activity, final Handler handler, final SNS.FacebookBindListener listener) {
        // A new manager for every login, so results forwarded through this field reach the
        // callback of the most recent login.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                SNSBinder.bind(activity, handler, "facebook", loginResult.getAccessToken().getUserId(),
                        loginResult.getAccessToken().getToken(), new SNSBinder.Callback() {
                            @Override
                            public void onBound(JSONObject json) {
                                // The flag is set before the listener runs, so the listener
                                // already sees the account as connected.
                                VariableManager.getInstance().setConnectFacebook(true);
                                listener.onFacebookBindComplete(json.toString());
                            }

                            @Override
                            public void onError(Error error) {
                                listener.onFacebookBindError(error);
                            }
                        });
            }

            @Override
            public void onCancel() {
                // A cancel is reported as an error with code -1 and the message "canceled", so the
                // listener has no separate cancel path.
                listener.onFacebookBindError(new Error(-1, "canceled"));
            }

            @Override
            public void onError(FacebookException exception) {
                // SDK failures also use code -1, carrying the exception's message.
                listener.onFacebookBindError(new Error(-1, exception.getMessage()));
            }
        });
        // The result of this login screen comes back through the host activity's onActivityResult,
        // which has to call this class's onActivityResult for the callback above to run.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}

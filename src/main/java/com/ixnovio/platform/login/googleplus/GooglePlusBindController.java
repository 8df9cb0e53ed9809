/*
 * Starts Google sign-in for a result under RC_SIGN_IN and, when that result reaches
 * onActivityResult, binds the account's id and id token through SNSBinder under "googleplus".
 * signIn must run first, because it stores the activity and handler that the result step uses. A
 * successful bind sets the Google flag in VariableManager, and a bind error opens a CommonDialog
 * with the error's message.
 */
package com.ixnovio.platform.login.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ixnovio.platform.api.Error;
import com.ixnovio.platform.helper.ui.CommonDialog;
import com.ixnovio.platform.login.SNSBinder;
import com.ixnovio.platform.login.VariableManager;

import org.json.JSONObject;

/**
 * Signs in to Google and binds that account to the user; the handler shows the request's progress.
 */
public class GooglePlusBindController {
    /**
     * Separates this sign-in's result from the other results the host activity receives.
     */
    private static final int RC_SIGN_IN = 9001;
    private static GooglePlusBindController instance;
    private Activity activity;
    private Handler handler;

    public static synchronized GooglePlusBindController getInstance() {
        if (instance == null) {
            instance = new GooglePlusBindController();
        }
        return instance;
    }

    public void signIn(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        activity.startActivityForResult(GoogleSignIn.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving when no sign-in is pending, are left to
        // other handlers.
        if (requestCode != RC_SIGN_IN || activity == null) {
            return;
        }
        // The activity is copied to a local and the field cleared before binding, so the callbacks
        // still have it while a repeated result for the same request returns early.
        final Activity signInActivity = activity;
        activity = null;
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(resultCode, data);
        // Without an account nothing is bound and nothing is shown.
        if (account == null) {
            return;
        }
        SNSBinder.bind(signInActivity, handler, "googleplus", account.getId(), account.getIdToken(),
                new SNSBinder.Callback() {
                    @Override
                    public void onBound(JSONObject json) {
                        VariableManager.getInstance().setConnectGooglePlus(true);
                    }

                    @Override
                    public void onError(Error error) {
                        CommonDialog.onErrorCode(signInActivity, error.message);
                    }
                });
    }
}

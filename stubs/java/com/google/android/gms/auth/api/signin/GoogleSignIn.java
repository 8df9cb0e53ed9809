/*
 * Stand-in for Google Sign-In (the real service is not part of this project): its sign-in screen's
 * RESULT_OK signs in a fresh account; any other result signs in none.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class GoogleSignIn {
    public static Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    public static GoogleSignInAccount getSignedInAccountFromIntent(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        return new GoogleSignInAccount(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }
}

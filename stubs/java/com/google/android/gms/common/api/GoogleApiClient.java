/* Stand-in for Google Play services' GoogleApiClient (not part of this project): connects or fails locally per the static signedIn flag. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    /** Whether the device's player account is signed in to the games service. */
    public static boolean signedIn = true;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        /**
         * Any API or scope is ignored here, while the real builder needs at least one API before
         * build.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.listener = listener;
            return this;
        }

        public GoogleApiClient build() {
            Log.d("GoogleApiClient", "build");
            return client;
        }
    }

    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener listener;
    private boolean connecting;
    private boolean connected;

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return; // disconnected meanwhile
                }
                connecting = false;
                if (signedIn) {
                    connected = true;
                    callbacks.onConnected(null);
                } else {
                    // The only failure here is SIGN_IN_REQUIRED, and onConnectionSuspended is
                    // never called, while real clients report other codes and suspensions.
                    listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            new Intent("com.google.android.gms.games.SIGN_IN")));
                }
            }
        });
    }

    public void disconnect() {
        Log.d("GoogleApiClient", "disconnect");
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }
}

/* Stand-in for Twitter Kit's signed-in session (the real SDK is not part of this project). */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final String userId;
    private final String authToken;

    public TwitterSession(String userId, String authToken) {
        this.userId = userId;
        this.authToken = authToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthToken() {
        return authToken;
    }
}

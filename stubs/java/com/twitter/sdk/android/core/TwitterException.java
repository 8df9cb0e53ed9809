/* Stand-in for Twitter Kit's exception (the real SDK is not part of this project). */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}

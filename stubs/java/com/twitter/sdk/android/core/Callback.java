/* Stand-in for Twitter Kit's sign-in callback (the real SDK is not part of this project). */
package com.twitter.sdk.android.core;

public interface Callback<T> {
    void success(T result);

    void failure(TwitterException exception);
}

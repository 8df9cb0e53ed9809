package com.ixnovio.platform.api.sns;

import com.ixnovio.platform.api.Error;

/**
 * The platform's SNS listeners.
 */
public class SNS {
    public interface FacebookBindListener {
        void onFacebookBindError(Error error);

        void onFacebookBindComplete(String json);

        void onFacebookBindComplete();
    }
}

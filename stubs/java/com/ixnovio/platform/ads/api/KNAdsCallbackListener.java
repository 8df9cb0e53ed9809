/* Stand-in for the platform ad SDK's KNAdsCallbackListener (an ad service outside this project). */
package com.ixnovio.platform.ads.api;

public interface KNAdsCallbackListener {
    void onSuccess();
    void onFailure(String s);
    void onError(String s);
}

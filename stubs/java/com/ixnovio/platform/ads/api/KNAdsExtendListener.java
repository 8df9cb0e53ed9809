/* Stand-in for the platform ad SDK's KNAdsExtendListener (an ad service outside this project). */
package com.ixnovio.platform.ads.api;

public interface KNAdsExtendListener {
    void onAdClosed();
}

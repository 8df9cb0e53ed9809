/* Stand-in for the DG ad SDK's ApiAdsListener (not part of this project): ad load results. */
package com.diggds.adapi;

import java.util.List;

public interface ApiAdsListener {
    void onAdError();
    void onOneAdLoaded(AdData mAd);
    void onAdLoaded(List adData);
}

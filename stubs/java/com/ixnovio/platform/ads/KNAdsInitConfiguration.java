/* Stand-in for the platform ad SDK's KNAdsInitConfiguration (an ad service outside this project). */
package com.ixnovio.platform.ads;

public class KNAdsInitConfiguration {
    public enum KNAdsServerMode {
        PRODUCTION
    }

    private String appId;
    private KNAdsServerMode serverMode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setServerMode(KNAdsServerMode serverMode) {
        this.serverMode = serverMode;
    }
}

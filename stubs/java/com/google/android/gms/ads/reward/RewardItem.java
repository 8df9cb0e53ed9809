/* Stand-in for the Google Mobile Ads SDK's RewardItem (not part of this project). */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();
    int getAmount();
}

/* Stand-in for Facebook Audience Network's RewardedVideoAdListener (an ad service, not rebuilt here). */
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}

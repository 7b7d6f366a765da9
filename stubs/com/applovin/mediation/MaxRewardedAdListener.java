// Stand-in for AppLovin MAX's rewarded ad callbacks.
package com.applovin.mediation;

public interface MaxRewardedAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}

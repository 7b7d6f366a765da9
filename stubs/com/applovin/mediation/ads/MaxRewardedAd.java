// Stand-in for an AppLovin MAX rewarded ad (one per ad unit; no ad is really served): a load
// makes it ready at once; showing a ready ad displays it, rewards the user and hides it. While a
// test has set the network offline, loads fail and no ad can be shown.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static boolean online = true;

    private final String adUnitId;
    private final MaxAd ad = new MaxAd();
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id));
    }

    public static void setOnline(boolean online) {
        MaxRewardedAd.online = online;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = online;
        if (listener == null) {
            return;
        }
        if (online) {
            listener.onAdLoaded(ad);
        } else {
            listener.onAdLoadFailed(adUnitId, new MaxError("no network"));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement, String customData) {
        if (!ready || !online) {
            ready = false;
            listener.onAdDisplayFailed(ad, new MaxError("ad could not be shown"));
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad);
        listener.onUserRewarded(ad, new MaxReward());
        listener.onAdHidden(ad);
    }
}

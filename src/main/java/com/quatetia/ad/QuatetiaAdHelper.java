/*
 * Shows AppLovin MAX rewarded video ads tied to server orders and reports each ad event through
 * ApiClient. init runs once and stores the product id and state listener in static fields. After
 * the AppLovin SDK initializes, it creates and loads the rewarded ad on the main thread, using the
 * product id as the ad unit id. showAd depends on that load: it checks readiness, reports AdStart
 * and creates an order, and on a 200 result it swaps in a listener bound to that order's tradeId
 * before showing the ad. All state is static and shared, including the retry counter that both ad
 * listeners use.
 */
package com.quatetia.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.quatetia.sdk.network.HttpRequest;
import com.facebook.ads.AdSettings;

import esf.DebugLog;
import esf.MainThreadRunner;
import esf.DeviceInfo2;
import esf.HttpCallback;
import esf.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuatetiaAdHelper {

    /**
     * Set on the first init call and never cleared, so later calls return early even when they
     * pass a different product id or listener.
     */
    private static boolean initialized;

    /**
     * Null until the SDK init callback runs loadRewardedAd; showAd treats null as not initialized.
     */
    private static MaxRewardedAd rewardedAd;
    /**
     * Receives loading, error and reward callbacks from showAd and from the order's ad listener;
     * showAd calls it directly, so init must have stored it first.
     */
    private static QuatetiaAdStateListener listener;

    /**
     * Product id from init. It is the ad unit id for loading, the id sent with the order and the
     * AdStart report, and the reward id whenever the order response leaves productId empty.
     */
    private static String productId;

    private QuatetiaAdHelper() {
    }

    public static void init(final Activity activity, String productId, QuatetiaAdStateListener listener) {
        if (initialized) {
            return;
        }
        // The flag is set before the asynchronous SDK start, so a repeat call returns at once even
        // while that start is still pending.
        initialized = true;
        QuatetiaAdHelper.productId = productId;
        QuatetiaAdHelper.listener = listener;
        DebugLog.log("init applovin...");
        // Hands the Facebook Audience Network an empty data processing options array before the
        // AppLovin SDK starts.
        AdSettings.setDataProcessingOptions(new String[0]);

        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // Verbose SDK logging follows DebugLog.enabled, the same switch that opens the mediation
        // debugger after start.
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(DebugLog.enabled);
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // The SDK callback is moved to the main thread before the debugger is shown and
                // the ad is created.
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // AppLovin SDK is initialized, start loading ads
                        if (DebugLog.enabled) {
                            AppLovinSdk.getInstance(activity).showMediationDebugger();
                        }
                        loadRewardedAd(activity, productId);
                    }
                });
            }
        });
    }

    // Creates the rewarded ad for the given ad unit and starts loading it
    private static void loadRewardedAd(Activity activity, String productId) {
        // Here productId is the ad unit id; the instance goes into the static field that showAd
        // checks.
        rewardedAd = MaxRewardedAd.getInstance(productId, activity);
        // Until the first order replaces it, this listener retries failed loads with the same
        // backoff as the order's listener.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // A successful load resets the shared counter, so the next failure starts again at
                // the shortest delay.
                retryCount = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The delay is 2 to the power of min(6, retryCount), passed as an int to
                // MainThreadRunner.post: the first failure waits 2, the third waits 8, and from
                // the sixth on it stays at 64.
                retryCount++;
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, (int) Math.pow(2.0, (Math.min(6, retryCount))));
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });
        // Starts the first load; the ad becomes ready only after onAdLoaded.
        rewardedAd.loadAd();
    }

    /**
     * Shared by both listeners and every order; it only grows on failures and is reset to zero on
     * a successful load.
     */
    private static int retryCount;

    /**
     * The productId argument is used only as the placement passed to showAd; the order and the
     * AdStart report use the product id stored by init.
     */
    public static void showAd(final Activity activity, String productId, String parameter) {
        if (rewardedAd == null) {
            Log.d("eskufun_ad", "ad is not inited, please try again later");
            listener.onLoadError("ad is not initialized, please try again later");
            return;
        }

        // isReady is false while the first load or a backoff retry is still pending; the caller
        // gets onLoadError and must call again later.
        if (!rewardedAd.isReady()) {
            String error = "ad is loading, please try again later";
            Log.d("eskufun_ad", error);
            listener.onLoadError(error);
            return;
        }

        // After onLoading, each path below ends in onLoadError or in the ad being shown.
        listener.onLoading();
        //ADReport
        final Map<String, Object> props = new HashMap<String, Object>();
        props.put("productId", QuatetiaAdHelper.productId);
        props.put("extra", parameter);
        // AdStart is reported before the order exists, so it carries no tradeId.
        ApiClient.report("AdStart", props).start();


        HttpRequest request = ApiClient.createOrder(QuatetiaAdHelper.productId, parameter);
        request.setCallback(new HttpCallback() {

            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onResponse(final HttpRequest request,final JSONObject json) {

                // The response is handled on the main thread, where the listener swap and the
                // showAd call run.
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // optInt returns 0 when resultCode is missing, which falls into the error
                        // branch.
                        int code = json.optInt("resultCode");
                        if (code == 200) {
                            JSONObject dataObj = json.optJSONObject("data");
                            final String tradeId = dataObj.optString("tradeId");
                            final String extra = dataObj.optString("extra");
                            final String tempProductId = dataObj.optString("productId");
                            // Example: if data has productId "" or none, the init product id is
                            // used; a non-empty value replaces it in every report and in onReward.
                            final String rewardProductId = TextUtils.isEmpty(tempProductId) ? QuatetiaAdHelper.productId : tempProductId;

                            // Replaces the load-time listener. The new one captures this order's
                            // tradeId, extra and reward id and stays installed after the ad
                            // closes, so later reloads and failures report under this order until
                            // the next showAd replaces it.
                            rewardedAd.setListener(new MaxRewardedAdListener() {
                                @Override
                                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                                    Log.d("TAG", "The user earned the reward.");
                                    int rewardAmount = reward.getAmount();
                                    String rewardType = reward.getLabel();
                                    Map<String, Object> props = new HashMap<String, Object>();
                                    props.put("productId", rewardProductId);
                                    props.put("extra", extra);
                                    props.put("amount", rewardAmount);
                                    props.put("tradeId", tradeId);
                                    props.put("type", rewardType);
                                    props.put("AdNetworkName",ad.getNetworkName());
                                    // AdReward carries the amount and label from the MAX reward
                                    // before the caller is told which product id was earned.
                                    ApiClient.report("AdReward", props).start();
                                    listener.onReward(rewardProductId);
                                }

                                @Override
                                public void onRewardedVideoStarted(MaxAd ad) {

                                }

                                @Override
                                public void onRewardedVideoCompleted(MaxAd ad) {
                                }

                                @Override
                                public void onAdLoaded(MaxAd ad) {
                                    retryCount = 0;
                                }

                                @Override
                                public void onAdDisplayed(MaxAd ad) {
                                    Map<String, Object> props = new HashMap<String, Object>();
                                    props.put("productId", rewardProductId);
                                    props.put("extra", extra);
                                    props.put("tradeId", tradeId);
                                    props.put("AdNetworkName", ad.getNetworkName());
                                    ApiClient.report("AdPresent", props).start();
                                }

                                @Override
                                public void onAdHidden(MaxAd ad) {
                                    Map<String, Object> props = new HashMap<String, Object>();
                                    props.put("productId", rewardProductId);
                                    props.put("extra", extra);
                                    props.put("tradeId", tradeId);
                                    props.put("AdNetworkName", ad.getNetworkName());
                                    ApiClient.report("AdDismiss", props).start();
                                    // Loads the next ad as soon as this one closes, so a later
                                    // showAd can find it ready.
                                    rewardedAd.loadAd();
                                }

                                @Override
                                public void onAdClicked(MaxAd ad) {
                                    Map<String, Object> props = new HashMap<String, Object>();
                                    props.put("productId", rewardProductId);
                                    props.put("extra", extra);
                                    props.put("tradeId", tradeId);
                                    props.put("AdNetworkName", ad.getNetworkName());
                                    ApiClient.report("AdClicked", props).start();

                                }

                                @Override
                                public void onAdLoadFailed(String adUnitId, MaxError error) {
                                    Map<String, Object> props = new HashMap<String, Object>();
                                    props.put("productId", rewardProductId);
                                    props.put("extra", extra);
                                    props.put("tradeId", tradeId);
                                    props.put("error", error.getMessage());
                                    props.put("AdNetworkName","unknown");
                                    ApiClient.report("AdFail", props).start();
                                    // Unlike the load-time listener, a failure here also reports
                                    // AdFail and notifies the caller, then retries with the same
                                    // backoff.
                                    listener.onLoadError(error.getMessage());
                                    //reload
                                    retryCount++;
                                    MainThreadRunner.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            rewardedAd.loadAd();
                                        }
                                    }, (int) Math.pow(2.0, (Math.min(6, retryCount))));
                                }

                                @Override
                                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                                    listener.onLoadError(error.getMessage());
                                    // A display failure reloads at once and leaves retryCount
                                    // untouched.
                                    rewardedAd.loadAd();
                                }
                            });

                            // Show the ad
                            AppLovinSdk.getInstance(activity).setUserIdentifier(String.format("%s|%s", DeviceInfo2.getInstance().getDeviceId(), tradeId));
                            // The placement is the caller's productId argument and the custom data
                            // is the order's extra. The user identifier set just above joins the
                            // device id and the tradeId, so device d1 and trade t9 give d1|t9.
                            rewardedAd.showAd(productId, extra);

                        } else {
                            listener.onLoadError("failed to get order id");
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                // Unlike onResponse, this is not posted to the main thread, so the listener runs
                // on whatever thread HttpRequest calls it from.
                listener.onLoadError(e.getLocalizedMessage());
            }
        });
        request.start();
    }
}

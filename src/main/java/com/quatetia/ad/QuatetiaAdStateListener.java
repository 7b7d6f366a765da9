package com.quatetia.ad;

/**
 * Callbacks from QuatetiaAdHelper. onReward receives the reported product id.
 */
public interface QuatetiaAdStateListener {

    void onReward(String productId);

    void onLoadError(String msg);

    void onLoading();
}

package com.facebook.ads;

/**
 * Plain stand-in for the Audience Network SDK (an ad service, not rebuilt here): what an interstitial ad reports.
 */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

package com.facebook.ads;

/**
 * Plain stand-in for the Audience Network SDK (an ad service, not rebuilt here): what a native ad reports.
 */
public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

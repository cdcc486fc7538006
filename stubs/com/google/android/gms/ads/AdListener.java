package com.google.android.gms.ads;

/**
 * Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): what an ad reports.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

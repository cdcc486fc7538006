package com.google.ads.mediation.admob;

/**
 * Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the class that
 * AdRequest.Builder.addNetworkExtrasBundle files AdMob's own extras under.
 */
public class AdMobAdapter {
}

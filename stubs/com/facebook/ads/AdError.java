package com.facebook.ads;

/**
 * Plain stand-in for the Audience Network SDK (an ad service, not rebuilt here): why no ad came.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}

package com.facebook.ads;

/**
 * Plain stand-in for the Audience Network SDK (an ad service, not rebuilt here): an ad the app requested.
 */
public interface Ad {
}

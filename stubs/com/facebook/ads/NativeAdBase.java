package com.facebook.ads;

import android.view.View;

/**
 * Plain stand-in for the Audience Network SDK (an ad service, not rebuilt here): the native ad's options.
 */
public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        NONE
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            view.setTag(tag);
        }
    }
}

package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Plain stand-in for the Audience Network SDK (an ad service, not rebuilt here): a plain view.
 */
public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}

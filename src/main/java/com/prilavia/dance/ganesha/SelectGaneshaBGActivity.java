/*
 * Lets the user pick a figure image from a grid of ten drawables, stores the choice under
 * GANESHA_IMAGE_NO in the default shared preferences, then closes. The grid adapter gets the
 * drawable list and the stored number, which is 1 when unset. Each onResume, AdMobConsent either
 * loads a native ad into ad_layout, sends the user to DoConsentProcess, or hides the ad area.
 * Native ad loading and filling work as in SelectGaneshaActivity, but no interstitial is loaded
 * here, and onDestroy releases the native ad.
 */
package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class SelectGaneshaBGActivity extends Activity {
    SharedPreferences share;
    /**
     * A new editor is taken from share on each grid click.
     */
    SharedPreferences.Editor editor;
    int GANESH_IMG;
    /**
     * An instance field set in onCreate and passed to DoConsentProcess; unlike the static field of
     * SelectGaneshaActivity, it goes away with the instance.
     */
    Activity set_ganesha_bg_activity = null;
    NativeAd nativeAd;
    LinearLayout adChoicesContainer;
    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout fb_adView;
    LinearLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    GridView gridView;

    /**
     * Ten ids, handed to the adapter in this order.
     */
    int[] bg_images = {R.drawable.g1, R.drawable.g2, R.drawable.g3,
            R.drawable.g4, R.drawable.g5, R.drawable.g6,
            R.drawable.g7, R.drawable.g8, R.drawable.g9,
            R.drawable.g10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setganesh_image);

        set_ganesha_bg_activity = this;

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The same key SelectGaneshaActivity reads; the adapter receives 1 when nothing is stored.
        GANESH_IMG = share.getInt("GANESHA_IMAGE_NO", 1);

        gridView = findViewById(R.id.gridView1);
        CustomGridAdapter gridAdapter = new CustomGridAdapter(this, bg_images, GANESH_IMG);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stores the grid position as given, 0 for the first cell and 9 for the tenth.
                // commit writes synchronously, so the value is saved before BackScreen closes this
                // screen.
                editor = share.edit();
                editor.putInt("GANESHA_IMAGE_NO", position);
                editor.commit();
                BackScreen();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Same order of checks as SelectGaneshaActivity: REMOVE_ADS set or offline hides the area, and
     * an EEA_USER without ADS_CONSENT_SET goes to consent. The other cases load only the native
     * ad.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (PrilaViaClass.isOnline(this)) {
                if(FastSave.getInstance().getBoolean("EEA_USER")) {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadFBNativeAd();
                    }
                    else {
                        PrilaViaClass.DoConsentProcess(this, set_ganesha_bg_activity);
                    }
                }
                else {
                    LoadFBNativeAd();
                    }
            }
            else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }
        else{
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // Hidden and emptied before inflating, so a resume never stacks two units and a failed
        // load shows nothing.
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad of an earlier load is released before a new one replaces it.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // Replaces the released ad; callbacks below compare against this field to ignore an
        // earlier ad.
        nativeAd = new NativeAd(this, PrilaViaHelper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Skips logging for media of an ad that is no longer current.
                if (nativeAd != ad) {
                    return;
                }
                Log.e("Home:", "Facebook Native Ad Media Download!");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");

                if (nativeAd == null || nativeAd != ad) {
                    // Ignore a missing ad or one from an earlier load
                    return;
                }
                // Set after the identity check, so a stale callback leaves the layout hidden.
                fb_ad_layout.setVisibility(View.VISIBLE);

                // The unit was inflated in the same LoadFBNativeAd call, so this only stops the
                // fill step when none exists.
                if (fb_adView == null) {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                // Find the Ad Choices container
                adChoicesContainer = findViewById(R.id.ad_choices_container);

                // Add adChoices icon
                if (adChoicesView == null && adChoicesContainer != null) {
                    // Built once, on the first accepted load, and tied to that ad; later loads
                    // keep it because the field is no longer null.
                    adChoicesView = new AdChoicesView(SelectGaneshaBGActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                // Hidden right after the icon is added, so the icon is not shown here.
                adChoicesContainer.setVisibility(View.GONE);

                // Inflating Native Ads into Views
                FBInflateAd(nativeAd, fb_adView,SelectGaneshaBGActivity.this);

                // Touch listener on the ad; it never consumes the event
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.getId();
                        }
                        return false;
                    }
                });

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);

    }

    /** Inflating Facebook Native Ad into View */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        // Looks up every view inside adView, so the caller must pass an inflated
        // fb_native_ad_unit.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // Only logs media events, tagged with the listener's toString.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });


        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action, so the unit keeps
        // its size.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // Setting the Text
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Show media, social context, title and label; hide the body
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is still set above, but GONE gives it no space in the unit.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the button is listed as clickable; media and icon are passed as their own
        // arguments.
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tags each view with the ad component it shows, matching the views registered above.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Only the native ad exists in this class, so it is the only one released before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Closes the screen with the slide-back transition, the same path a grid selection takes.
     */
    private void BackScreen() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

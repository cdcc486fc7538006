/*
 * Shows three animated dancing figures, and each of the three buttons stores its figure number in
 * PrilaViaHelper.ganeshaselected before going on to EditorActivity. Each onResume runs
 * AdMobConsent, which does one of three things: loads a native ad into ad_layout plus an
 * interstitial, hands off to DoConsentProcess, or hides the ad area. On a button press, an
 * interstitial that has finished loading is shown, and its dismissal opens the editor; in every
 * other case the editor opens at once. onDestroy releases both ads and clears the static
 * self-reference.
 */
package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists three dancing figures. Each button stores its number (1 to 3) in
 * PrilaViaHelper.ganeshaselected and then opens EditorActivity. It shows an interstitial
 * first unless REMOVE_ADS is set.
 */
public class SelectGaneshaActivity extends Activity{

    /**
     * Static reference to the current instance, assigned in onCreate and passed to
     * DoConsentProcess. onDestroy clears it, so a destroyed instance is not kept.
     */
    public static Activity select_ganesha_activity = null;
    /**
     * Default shared preferences, fetched once in onCreate and only read in this class.
     */
    SharedPreferences share;
    /**
     * Read under the key "BACKGROUNG_IMAGE_NO" as written; 1 when nothing is stored.
     */
    int BACKGROUND_IMG;
    Button set_lwp1_btn,set_lwp2_btn,set_lwp3_btn;
    ImageView select_lwp1_img,select_lwp2_img,select_lwp3_img;
    int GANESH_IMG;
    /**
     * The native ad of the latest LoadFBNativeAd call; listener callbacks compare their ad against
     * this field to drop results from earlier loads.
     */
    NativeAd nativeAd;
    LinearLayout adChoicesContainer;
    @Nullable
    private AdChoicesView adChoicesView;
    /**
     * Unit inflated from fb_native_ad_unit and placed in fb_ad_layout; FBInflateAd fills this
     * view, not the outer layout.
     */
    LinearLayout fb_adView;
    LinearLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    /**
     * Stays null until the first LoadFBInterstitialAd, and ShowInterstitialAd treats null as no
     * ad.
     */
    InterstitialAd fb_interstitialAd;

    /**
     * Loaded once and shared by all three buttons; a button that is pressed again restarts it.
     */
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lwp);

        push_animation  = AnimationUtils.loadAnimation(this,R.anim.viewpush);
        select_ganesha_activity = this;

        // GANESHA_IMAGE_NO is the key SelectGaneshaBGActivity writes; both reads fall back to 1
        // when the key is absent.
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        BACKGROUND_IMG = share.getInt("BACKGROUNG_IMAGE_NO",1);
        GANESH_IMG = share.getInt("GANESHA_IMAGE_NO",1);

        set_lwp1_btn = findViewById(R.id.set_lwp1_btn);
        set_lwp2_btn = findViewById(R.id.set_lwp2_btn);
        set_lwp3_btn = findViewById(R.id.set_lwp3_btn);

        select_lwp1_img = findViewById(R.id.select_lwp1_img);
        select_lwp2_img = findViewById(R.id.select_lwp2_img);
        select_lwp3_img = findViewById(R.id.select_lwp3_img);

        select_lwp1_img.setBackgroundResource(R.drawable.anim_dance_ganesha1);
        select_lwp2_img.setBackgroundResource(R.drawable.anim_dance_ganesha2);
        select_lwp3_img.setBackgroundResource(R.drawable.anim_dance_ganesha3);

        // The casts depend on the backgrounds set just above being animation drawables; the frames
        // only run once start is called.
        AnimationDrawable dance1 = (AnimationDrawable) select_lwp1_img.getBackground();
        AnimationDrawable dance2 = (AnimationDrawable) select_lwp2_img.getBackground();
        AnimationDrawable dance3 = (AnimationDrawable) select_lwp3_img.getBackground();

        dance1.start();
        dance2.start();
        dance3.start();

        // Each button follows the same steps: play the push animation, record its number (1, 2 or
        // 3), then check REMOVE_ADS. When REMOVE_ADS is false, ShowInterstitialAd decides whether
        // an ad comes first; when true, the editor opens at once.
        set_lwp1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // The number is set before any ad appears, so it is already in place when
                // onInterstitialDismissed later opens the editor.
                PrilaViaHelper.ganeshaselected =1;

                if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
                    ShowInterstitialAd();
                }
                else {
                    EditorScreen();
                }
            }
        });
        set_lwp2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                PrilaViaHelper.ganeshaselected =2;
                if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
                    ShowInterstitialAd();
                }
                else {
                    EditorScreen();
                }
            }
        });
        set_lwp3_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                PrilaViaHelper.ganeshaselected =3;

                if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
                    ShowInterstitialAd();
                }
                else {
                    EditorScreen();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from EditorActivity, so each return starts new
        // ad loads.
        AdMobConsent();
    }

    /**
     * Checks run in order: REMOVE_ADS set hides the ad area; offline hides it as well; an EEA_USER
     * without ADS_CONSENT_SET goes to DoConsentProcess and nothing loads here. Any other case
     * loads both ads. Example: online, EEA_USER true, ADS_CONSENT_SET true leads to both loads;
     * EEA_USER false skips the consent check.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (PrilaViaClass.isOnline(this)) {
                if(FastSave.getInstance().getBoolean("EEA_USER")) {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadFBNativeAd();
                        LoadFBInterstitialAd();
                    }
                    else {
                        // Passes the static reference set in onCreate, which is this same instance
                        // while it is alive.
                        PrilaViaClass.DoConsentProcess(this, select_ganesha_activity);
                    }
                }
                else {
                    LoadFBNativeAd();
                    LoadFBInterstitialAd();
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

    /**
     * The area is hidden and emptied first, then a fresh unit is inflated into it. It stays hidden
     * until onAdLoaded accepts the matching ad, so a failed load leaves no empty frame on screen.
     */
    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);

        fb_ad_layout.setVisibility(View.GONE);
        // Clearing the area keeps repeated resumes from stacking one inflated unit per call.
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad of an earlier load is released before a new one replaces it.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // A new ad is made on every call with the id from PrilaViaHelper, and the listener below
        // reads the field, not this local instance.
        nativeAd = new NativeAd(this, PrilaViaHelper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // A media download for an older ad is skipped without logging.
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
                // Shown only for the current ad, so a stale callback leaves the area hidden.
                fb_ad_layout.setVisibility(View.VISIBLE);

                // fb_adView was set in the same LoadFBNativeAd call before loadAd, so this check
                // only stops the fill step when no unit was inflated.
                if (fb_adView == null) {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                // Find the Ad Choices container
                adChoicesContainer = findViewById(R.id.ad_choices_container);

                // Add adChoices icon
                if (adChoicesView == null && adChoicesContainer != null) {
                    // Created once per activity and bound to the ad that is current at that
                    // moment; later loads keep this first view, because adChoicesView is no longer
                    // null.
                    adChoicesView = new AdChoicesView(SelectGaneshaActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                // The container is hidden right after the icon is added, so the AdChoices icon is
                // never on screen here.
                adChoicesContainer.setVisibility(View.GONE);

                // Inflating Native Ads into Views
                FBInflateAd(nativeAd, fb_adView,SelectGaneshaActivity.this);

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
        // Every lookup goes through adView, so it must be an inflated fb_native_ad_unit holding
        // these ids.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // Media events are only logged, tagged with the listener's own toString.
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
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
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
        // The body text is set above, yet GONE makes it take no room in the unit.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button goes in the clickable list; media and icon are passed to
        // registerViewForInteraction as separate arguments.
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Each view is tagged with the ad component it shows, matching the views registered just
        // above.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Releases the ads before super.onDestroy so no listener outlives the activity.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // Null when no load ran, as when REMOVE_ADS was set or the device was offline.
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        // Compared first, so a newer instance that has already taken the static field does not
        // lose its reference.
        if (select_ganesha_activity == this) {
            select_ganesha_activity = null;
        }
        super.onDestroy();
    }

    /**
     * Makes a new interstitial on each call and replaces the field. Only onInterstitialDismissed
     * navigates, so a shown ad opens the editor once the user closes it.
     */
    private void LoadFBInterstitialAd() {

        fb_interstitialAd = new InterstitialAd(this, PrilaViaHelper.fb_interstitial_id);

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                EditorScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // An error does not navigate, and a later button press falls through to
                // EditorScreen as long as isAdLoaded reports false.
                Log.e("FB Interstitial:", "Interstitial Error...");

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        };
        fb_interstitialAd.setAdListener(interstitialAdListener);

        fb_interstitialAd.loadAd();
    }

    /**
     * Three outcomes: no interstitial object, or one still loading or failed, opens the editor
     * now; a loaded one is shown, and the editor waits for its dismissal.
     */
    private void ShowInterstitialAd() {
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            }
            else {
                EditorScreen();
            }
        }
        else {
            EditorScreen();
        }
    }

    /**
     * Starts EditorActivity on top of this screen, which stays in the back stack, with a
     * right-to-left slide.
     */
    protected void EditorScreen() {
        Intent intent = new Intent(this, EditorActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Finishes with the reverse slide of EditorScreen, so leaving looks like moving back.
     */
    private void BackScreen() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

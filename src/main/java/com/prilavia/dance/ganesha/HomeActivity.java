/*
 * Home screen that sends the user forward to the Ganesha selection screen or the others screen, or
 * back to the start screen. Forward moves first need the audio-recording and storage permissions
 * and, unless the stored REMOVE_ADS flag is set, pass through an AdMob interstitial. action_name
 * holds the pending destination, and both the immediate path in ShowInterstitialAd and the
 * interstitial's close listener read it, so it is set before either runs. On every resume,
 * AdMobConsent uses stored flags and connectivity to decide whether to preload the interstitial
 * and a Facebook native ad, start the consent process, or hide the ad area.
 */
package com.prilavia.dance.ganesha;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity {

    /**
     * btn_start (bt_start) leads to the Ganesha selection screen and btn_other (bt_lwp) to the
     * others screen.
     */
    Button btn_start, btn_other;
    Animation push_animation;

    /**
     * fb_ad_layout is looked up again by id each time it is used, because the consent and
     * native-ad paths can run before any other code has set it.
     */
    LinearLayout adChoicesContainer,fb_ad_layout;
    @Nullable
    private AdChoicesView adChoicesView;
    LayoutInflater fb_inflater;
    LinearLayout fb_adView;

    NativeAd nativeAd;
    public static Activity home_activity;
    /**
     * Pending destination, compared case-insensitively against BACK, GANESHA and OTHER when
     * navigation finally happens; it starts as BACK.
     */
    String action_name = "back";
    String BACK = "back";
    String GANESHA = "ganesha";
    String OTHER = "other";

    /**
     * Replaced with a new instance on each LoadAd call. It stays null while ads are removed, the
     * device is offline or EEA consent has not been set.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home);

            home_activity = new HomeActivity();
            push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
            btn_start = findViewById(R.id.bt_start);

            btn_other = findViewById(R.id.bt_lwp);

            btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the permission check so that whichever path ends the flow, the
                    // direct fallback or onAdClosed, opens the Ganesha screen.
                    action_name = GANESHA;
                    v.startAnimation(push_animation);
                    // Both permissions must be granted; the empty onPermissionDenied leaves the
                    // user on this screen.
                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    PrilaViaHelper.is_ad_closed = false;
                                    boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");
                                    if (!is_remove_ads) {
                                        // Shows the instance preloaded by an earlier LoadAd, or
                                        // navigates at once if none is ready, and only then starts
                                        // a fresh load for the next tap, which replaces the field.
                                        ShowInterstitialAd();
                                        LoadAd();
                                    } else {
                                        // With ads removed, no interstitial is requested and
                                        // navigation is direct.
                                        SelectGaneshaScreen();
                                    }
                                }
                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                }
                            }).check();
                }
            });


            btn_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the start button, with OTHER routing the end of the ad flow to
                    // OthersActivity.
                    action_name = OTHER;
                    v.startAnimation(push_animation);
                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    PrilaViaHelper.is_ad_closed = false;
                                    boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");
                                    if (!is_remove_ads) {
                                        ShowInterstitialAd();
                                        LoadAd();
                                    } else {
                                        OtherScreen();
                                    }

                                }
                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                }
                            }).check();
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning here from a child screen requests a new interstitial
        // and native ad.
        AdMobConsent();
    }

    /**
     * Decides ad loading: REMOVE_ADS true or offline hides ad_layout and loads nothing; a non-EEA
     * user, or an EEA user with ADS_CONSENT_SET true, loads both ads; an EEA user without consent
     * only starts the consent process. For example, EEA_USER=true and ADS_CONSENT_SET=false leads
     * to no ad request at all.
     */
    private void AdMobConsent() {
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (!is_remove_ads) {
            boolean check_connection = PrilaViaClass.isOnline(HomeActivity.this);
            if (check_connection) {
                boolean check_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
                if (check_eea_user) {
                    boolean is_ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
                    if (is_ads_consent_set) {
                        LoadAd();
                        LoadFBNativeAd();
                    } else {
                        PrilaViaClass.DoConsentProcess(this,home_activity);
                    }
                } else {
                    LoadAd();
                    LoadFBNativeAd();
                }
            }else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    /*LOAD FACEBOOK NATIVE AD*/
    private void LoadFBNativeAd() {
        // The host is hidden and emptied before each request so a previous ad is not shown while
        // the new one loads; onAdLoaded makes it visible again.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        // Inflated without attaching so that it can be added explicitly as the host's only child.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad of an earlier load is released before a new one replaces it.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, PrilaViaHelper.fb_native_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd != ad) {
                    return;
                }
                Log.e("Home:", "Facebook Native Ad Media Download!");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // Made visible only for the current ad, after the identity check below.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                fb_ad_layout.setVisibility(View.VISIBLE);

                // The layout becomes visible before this check, so a null fb_adView leaves an
                // empty visible host.
                if (fb_adView == null) {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                // Add the AdChoices icon into its container.
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The AdChoicesView is created only once per activity instance, bound to the ad
                // that was current at that time; later loads keep that first view.
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                adChoicesContainer.setVisibility(View.GONE);
                // Fills and registers the ad view only after the previous registration has been
                // removed above.
                FBInflateAd(nativeAd, fb_adView, HomeActivity.this);

                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }

                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        };
        nativeAd.setAdListener(nativeAdListener);

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Looks up its child views in adView by id, so adView must come from a layout with those ids,
     * such as fb_native_ad_unit. It copies the ad's text into them, registers the view for
     * interaction and tags each part for the SDK.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);

        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // The media listener only logs playback and fullscreen events.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                // Native ad media volume changed
                Log.e(this.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                // Native ad video is paused
                Log.e(this.toString(), "MediaViewEvent: Paused");

            }

            @Override
            public void onPlay(MediaView mediaView) {
                // Native ad video is playing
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
                // MediaView exiting fullscreen
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                // MediaView entering fullscreen
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                // Video completed
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });
        TextView sponsoredTextView = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        sponsoredTextView.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        sponsoredTextView.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is filled and tagged but kept hidden.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is passed as clickable; the media and icon views go to
        // the SDK as separate arguments.
        clickableViews.add(nativeAdCallToAction);
        // Register the ad view, media, icon and CTA button for interaction.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Add Native Ad View Tag
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(sponsoredTextView, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad with the activity so its view registration does not outlive the
        // screen.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    /*ADMOB INTERSTITIAL AD*/
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // npa set to 1 is the AdMob network extra that asks for non-personalized ads.
            extras.putString("npa", "1");
            boolean is_show_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
            if (is_show_non_personalize_ads) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(PrilaViaHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Routing reads action_name when the ad is closed, so it follows the button
                    // tapped last.
                    if (action_name.equalsIgnoreCase(BACK)) {
                        BackScreen();
                    } else if (action_name.equalsIgnoreCase(GANESHA)) {
                        SelectGaneshaScreen();
                    } else if (action_name.equalsIgnoreCase(OTHER)) {
                        OtherScreen();
                    }
                }

                // A failed load leaves isLoaded false, so ShowInterstitialAd later navigates
                // without an ad.
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and BackScreen then opens a new
        // StartActivity; no interstitial is shown on back.
        super.onBackPressed();
        action_name = BACK;
        BackScreen();
    }

    /**
     * Three cases: a loaded ad is shown and navigation waits for onAdClosed; a not-yet-loaded ad
     * or a null field navigates at once using action_name.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                if (action_name.equalsIgnoreCase(BACK)) {
                    BackScreen();
                } else if (action_name.equalsIgnoreCase(GANESHA)) {
                    SelectGaneshaScreen();
                } else if (action_name.equalsIgnoreCase(OTHER)) {
                    OtherScreen();
                }
            }
        } else {
            if (action_name.equalsIgnoreCase(BACK)) {
                BackScreen();
            } else if (action_name.equalsIgnoreCase(GANESHA)) {
                SelectGaneshaScreen();
            } else if (action_name.equalsIgnoreCase(OTHER)) {
                OtherScreen();
            }
        }
    }

    private void BackScreen() {
        // Finishes the StartActivity instance still tracked in its static field so that the new
        // one started next does not stack on top of it.
        if (StartActivity.start_activity != null) {
            StartActivity.start_activity.finish();
        }
        startActivity(new Intent(HomeActivity.this, StartActivity.class));
        finish();
        // The left-in and right-out slide marks a backward move, the reverse of the forward
        // screens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void SelectGaneshaScreen() {
        // This activity is not finished, so back from the child screen returns here and onResume
        // requests ads again.
        startActivity(new Intent(HomeActivity.this, SelectGaneshaActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void OtherScreen() {
        startActivity(new Intent(HomeActivity.this, OthersActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}

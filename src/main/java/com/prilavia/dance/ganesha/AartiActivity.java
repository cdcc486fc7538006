/*
 * Shows ten tappable images, and each tap opens ShowAartiActivity with a slide transition after
 * storing that image's number (1 to 10) in PrilaViaHelper.Selected_Aarti. On every resume,
 * FastSave flags decide whether to load an AdMob banner and an Audience Network interstitial, run
 * the consent step for EEA users, or hide the ad area. Back press shows the interstitial when one
 * has loaded, and the activity then finishes from the interstitial's dismiss callback. Otherwise
 * the activity finishes right away. fb_interstitialAd is created in the resume path, read on back
 * press and destroyed in onDestroy.
 */
package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AartiActivity extends Activity {

    /**
     * Set to this in onCreate and passed as the second argument to PrilaViaClass.DoConsentProcess.
     */
    Activity aarti_activity=null;

    ImageView a1,a2,a3,a4,a5,a6,a7,a8,a9,a10;

    //AdMob
    AdView ad_mob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    //AudienceNetwork
    InterstitialAd fb_interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aarti);

        aarti_activity=this;

        // The lookups must follow setContentView, because before that the views do not exist and
        // findViewById returns null.
        a1=findViewById(R.id.a1);
        a2=findViewById(R.id.a2);
        a3=findViewById(R.id.a3);
        a4=findViewById(R.id.a4);
        a5=findViewById(R.id.a5);
        a6=findViewById(R.id.a6);
        a7=findViewById(R.id.a7);
        a8=findViewById(R.id.a8);
        a9=findViewById(R.id.a9);
        a10=findViewById(R.id.a10);

        // Each listener passes a fixed 1-based number: a1 gives 1 and a10 gives 10.
        a1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(1);
            }
        });
        a2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(2);
            }
        });
        a3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(3);
            }
        });
        a4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(4);
            }
        });
        a5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(5);
            }
        });
        a6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(6);
            }
        });
        a7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(7);
            }
        });
        a8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(8);
            }
        });
        a9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(9);
            }
        });
        a10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Next_Page(10);
            }
        });
    }

    /**
     * Stores the number before starting the next screen, so ShowAartiActivity can read
     * PrilaViaHelper.Selected_Aarti as soon as it is created.
     */
    protected void Next_Page(int pageIndex) {
        PrilaViaHelper.Selected_Aarti=pageIndex;
        ShowAartiScreen();
    }

    //region AudienceNetwork & AdMob

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on the first creation, so returning to this screen builds
        // and loads a fresh interstitial into fb_interstitialAd.
        AdMobConsent();
    }

    /**
     * Ads load only when REMOVE_ADS is false and PrilaViaClass.isOnline is true. Also, EEA_USER
     * must be false, or ADS_CONSENT_SET must be true. An EEA user without consent gets the consent
     * process instead, and nothing loads here.
     */
    private void AdMobConsent(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (PrilaViaClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                        LoadFBInterstitialAd();
                    } else {
                        PrilaViaClass.DoConsentProcess(this, aarti_activity);
                    }
                } else {
                    LoadAd();
                    LoadFBInterstitialAd();
                }
            } else {
                // Offline, the banner container is hidden, so no empty ad space is left on screen.
                rel_ad_layout=findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
        else{
            // With REMOVE_ADS set, the container is hidden and neither ad is requested, so
            // fb_interstitialAd stays null.
            rel_ad_layout=findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            // The extra "npa" = "1" on the AdMob adapter asks for non-personalized ads.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_banner_view = findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);
        }catch (Exception e)
        {
            // Any failure is only printed, and the banner is simply left unloaded.
            e.printStackTrace();
        }
    }

    private void LoadFBInterstitialAd(){

        fb_interstitialAd = new com.facebook.ads.InterstitialAd(this, PrilaViaHelper.fb_interstitial_id);

        fb_interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Dismiss...");
                // Finishing the screen happens here in the ad path, so leaving waits until the
                // user closes the interstitial.
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // No navigation happens on error. The ad then reports not loaded, so a later back
                // press finishes the screen directly.
                Log.e("FB Interstitial:","Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Logging...");
            }
        });

        fb_interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // With ads enabled, super.onBackPressed is not called. The screen closes through
        // BackScreen, either now or when the interstitial is dismissed.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        }
        else{
            super.onBackPressed();
            BackScreen();
        }
    }

    private void ShowInterstitialAd(){
        if(fb_interstitialAd!=null) {
            // If the ad is still loading, or failed to load, the screen closes at once instead of
            // waiting.
            if(fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the ad path never ran, for example offline or with REMOVE_ADS set.
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        super.onDestroy();
    }

    private void BackScreen() {
        finish();
        // The left-slide animation mirrors the right-slide used when opening ShowAartiActivity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //endregion

    private void ShowAartiScreen() {
        startActivity(new Intent(AartiActivity.this, ShowAartiActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}

/*
 * Lets the user preview a chosen background image and a chosen Ganesha image, open the two picker
 * screens, and start the system live wallpaper setup for this app's wallpaper service. onCreate
 * only wires the three buttons. onResume reloads both stored image numbers from the default shared
 * preferences into the previews and runs the ad consent check, which may load a banner and an
 * interstitial. When ads are not removed, the back key shows the loaded interstitial and the
 * screen closes only when that ad is dismissed; otherwise it closes right away with a reverse
 * slide.
 */
package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class SetWallpaperActivity extends Activity {

    /**
     * Holds this activity once onCreate runs; the consent helper receives it alongside the
     * context.
     */
    Activity set_wallpaper_activity = null;

    /**
     * A fresh editor is taken from share in SetWallpaper for each write.
     */
    SharedPreferences.Editor editor;
    /**
     * Default shared preferences; read in onCreate and on every resume, and written by
     * SetWallpaper.
     */
    SharedPreferences share;
    /**
     * Stored background number: 0 to 10 select a drawable, and any other value shows bg1.
     */
    int BACKGROUND_IMG;
    /**
     * Stored Ganesha number, mapped the same way as the background number but to the g drawables.
     */
    int GANESH_IMG;

    ImageView select_bg_img, select_ganesha_img;
    Button select_bg_btn, select_ganesha_btn, set_wallpaper_btn;

    // Advertisement
    AdView ad_mob_banner_view;
    /**
     * Built again each time the consent check loads ads; it stays null if ads never loaded on this
     * screen, which makes back close the screen directly.
     */
    InterstitialAd fb_interstitialAd;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    // Advertisement


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the buttons are wired here; onResume fills the previews, and it runs after onCreate
        // and again on each return from a picker screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setwallpaper);
        set_wallpaper_activity = this;

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // These values are read again in Set_Background_img on resume, and that read is the one
        // the previews use.
        BACKGROUND_IMG = share.getInt("BACKGROUNG_IMAGE_NO", 1);  // if not exist then it will return defalt value as 1
        GANESH_IMG = share.getInt("GANESHA_IMAGE_NO", 1);

        select_bg_img = findViewById(R.id.select_bg_img);
        select_ganesha_img = findViewById(R.id.select_ganesha_img);

        select_bg_btn = findViewById(R.id.select_bg_btn);
        select_ganesha_btn = findViewById(R.id.select_ganesha_btn);
        set_wallpaper_btn = findViewById(R.id.set_wallpaper_btn);

        // Each picker opens with a forward slide; BackScreen uses the reverse pair when leaving.
        select_bg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetWallpaperActivity.this, SetBackgroundActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        select_ganesha_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetWallpaperActivity.this, SelectGaneshaBGActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        set_wallpaper_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetWallpaper();
            }
        });
    }

    /**
     * Re-reads both numbers so that whatever is stored at resume time is shown. With nothing
     * stored, the default 1 selects bg2 and g2. The values 9 and 10 both show the tenth image, and
     * a negative or larger number falls back to the first.
     */
    private void Set_Background_img() {

        BACKGROUND_IMG = share.getInt("BACKGROUNG_IMAGE_NO", 1);  // if not exist then it will return defalt value as 1
        GANESH_IMG = share.getInt("GANESHA_IMAGE_NO", 1);

        switch (BACKGROUND_IMG) {
            case 0:
                select_bg_img.setBackgroundResource(R.drawable.bg1);
                break;
            case 1:
                select_bg_img.setBackgroundResource(R.drawable.bg2);
                break;
            case 2:
                select_bg_img.setBackgroundResource(R.drawable.bg3);
                break;
            case 3:
                select_bg_img.setBackgroundResource(R.drawable.bg4);
                break;
            case 4:
                select_bg_img.setBackgroundResource(R.drawable.bg5);
                break;
            case 5:
                select_bg_img.setBackgroundResource(R.drawable.bg6);
                break;
            case 6:
                select_bg_img.setBackgroundResource(R.drawable.bg7);
                break;
            case 7:
                select_bg_img.setBackgroundResource(R.drawable.bg8);
                break;
            case 8:
                select_bg_img.setBackgroundResource(R.drawable.bg9);
                break;
            case 9:
                select_bg_img.setBackgroundResource(R.drawable.bg10);
                break;
            case 10:
                select_bg_img.setBackgroundResource(R.drawable.bg10);
                break;
            default:
                select_bg_img.setBackgroundResource(R.drawable.bg1);
                break;
        }

    switch (GANESH_IMG) {
            case 0:
                select_ganesha_img.setBackgroundResource(R.drawable.g1);
                break;
            case 1:
                select_ganesha_img.setBackgroundResource(R.drawable.g2);
                break;
            case 2:
                select_ganesha_img.setBackgroundResource(R.drawable.g3);
                break;
            case 3:
                select_ganesha_img.setBackgroundResource(R.drawable.g4);
                break;
            case 4:
                select_ganesha_img.setBackgroundResource(R.drawable.g5);
                break;
            case 5:
                select_ganesha_img.setBackgroundResource(R.drawable.g6);
                break;
            case 6:
                select_ganesha_img.setBackgroundResource(R.drawable.g7);
                break;
            case 7:
                select_ganesha_img.setBackgroundResource(R.drawable.g8);
                break;
            case 8:
                select_ganesha_img.setBackgroundResource(R.drawable.g9);
                break;
            case 9:
                select_ganesha_img.setBackgroundResource(R.drawable.g10);
                break;
            case 10:
                select_ganesha_img.setBackgroundResource(R.drawable.g10);
                break;
            default:
                select_ganesha_img.setBackgroundResource(R.drawable.g1);
                break;
        }
    }

    /**
     * Saves the SET_WALLPAPER flag with commit, which writes synchronously before any wallpaper
     * screen starts. It then tries three launches in turn, each only if the one before found no
     * activity to handle it.
     */
    protected void SetWallpaper() {
        editor = share.edit();
        editor.putBoolean("SET_WALLPAPER", true);
        editor.commit();

        try {
            // Points the system preview straight at the class named MyWallpaperService under this
            // app's package name, so the user does not have to search a list.
            ComponentName componentName = new ComponentName(getPackageName(), getPackageName() + ".MyWallpaperService");
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);//construct an Intent object
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
            startActivityForResult(intent, 0);// start activity with the specified Intent object
        } catch (ActivityNotFoundException e) {
            try {
                // Fallback: the generic live wallpaper list, where the user must pick this
                // wallpaper themselves.
                startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 0);
            } catch (ActivityNotFoundException e1) {
                try {
                    // The last try starts the same chooser without asking for a result; if that
                    // also fails, the error is only printed and the user sees nothing.
                    Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on first display and on every return, so the ad check and the previews are redone each
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
        Set_Background_img();
    }

    // Admob Consent Process
    private void AdMobConsent() {
        // Ads are skipped, and the ad area hidden, when REMOVE_ADS is set or the device is
        // offline. EEA users get ads only once consent has been recorded; until then the consent
        // helper runs and nothing loads on this pass.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (PrilaViaClass.isOnline(SetWallpaperActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                        LoadFBInterstitialAd();
                    } else {
                        PrilaViaClass.DoConsentProcess(SetWallpaperActivity.this, set_wallpaper_activity);
                    }
                } else {
                    LoadAd();
                    LoadFBInterstitialAd();

                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // The npa=1 extra asks AdMob for non-personalized ads, and without the flag a plain
            // request goes out. Any exception is printed and leaves the banner empty.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_banner_view = findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadFBInterstitialAd() {
        // A new interstitial is built and loaded on each resume that passes the check, using the
        // ID held in PrilaViaHelper.
        fb_interstitialAd = new InterstitialAd(SetWallpaperActivity.this, PrilaViaHelper.fb_interstitial_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                // Dismissing the ad is what finishes the screen after a back press has shown it.
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged; on back press, isAdLoaded then decides whether the
                // screen closes straight away.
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

    // On Back Press ads call
    @Override
    public void onBackPressed() {
        // While ads are active, super.onBackPressed is not called, so closing is left to
        // ShowInterstitialAd or to the ad's dismiss callback.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            super.onBackPressed();
            BackScreen();
        }
    }


    /**
     * Shows the interstitial only if one exists and has finished loading, and otherwise closes
     * now. For example, if no ad has been created (ads never loaded on this screen), back closes
     * at once.
     */
    private void ShowInterstitialAd() {
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Releases the interstitial before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Finishes and plays the reverse slide, mirroring the forward slide used when the pickers
     * open.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}

/*
 * Hosts a preferences screen built from an XML resource, with an AdMob banner and a full-screen ad
 * that interstitially guards the back press. onCreate stores EEA_USER in FastSave from the device
 * locale, and each onResume reads that flag along with REMOVE_ADS, ADS_CONSENT_SET and the
 * connection state. From these it loads ads, starts the consent process or hides the ad layout. A
 * back press shows the loaded interstitial, whose close callback finishes the screen, or else
 * finishes it at once. imageFromGallery turns a picked image's content Uri into a file path and
 * stores it in the static image_file and click.
 */
package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Locale;

public class WallpaperSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{

    public static String photo_key = "selcted_photo";
    /**
     * Static, so it outlives this instance; imageFromGallery sets it to the picked file, or to
     * fallbackFile when the lookup throws.
     */
    public static File image_file;
    public static String wallpaper_animation_speed_key="wallpaper_animation_speed";
    public static String wallpaper_touch_on_off = "wallpaper_touch_onoff";
    int width;
    int height;
    File tempFile;
    Intent intent;
    String image_string;
    /**
     * True after a path was read from the picker result, false after the fallback branch ran.
     */
    static boolean click;
    String imagePath;
    /**
     * Nothing in this class assigns it, so the fallback branch in imageFromGallery sets image_file
     * to null.
     */
    File fallbackFile = null;
    AdView ad_mob_banner_view;
    InterstitialAd ad_mob_interstitial;
    /**
     * Passed to PrilaViaClass.DoConsentProcess as the activity for the consent flow.
     */
    Activity wallpaper_settings_activity = null;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //before setcontentview method....
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before super.onCreate so the theme is in place before any view is created.
        setTheme(R.style.PreferenceTheme);
        super.onCreate(savedInstanceState);
        // The wallpaper picker may open this screen before any other has set FastSave up or
        // stored EEA_USER.
        FastSave.init(getApplicationContext());
        // The flag comes from the locale's country code, not the device's location, and is
        // overwritten on every onCreate.
        FastSave.getInstance().saveBoolean("EEA_USER", StartActivity.EEA_COUNTRIES.contains(Locale.getDefault().getCountry()));
        addPreferencesFromResource(R.xml.photo_frame_setting);

        setContentView(R.layout.preference_main);

        wallpaper_settings_activity = this;

        // getListView needs preference_main to contain a ListView with the id android.R.id.list,
        // so setContentView must come first.
        ListView lview = getListView();
        lview.setSelector(R.drawable.setting_list_row_selector);

        // Raw pixel size of the default display, read once per onCreate.
        width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        height = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // onSharedPreferenceChanged is empty, so a change to any key triggers no action here.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

    }

    private void imageFromGallery(int requestCode, Intent data)
    {
        try
        {
            Uri selectedImage = data.getData();
            String[] filePath =
            { MediaStore.Images.Media.DATA };
            // Asks the MediaStore for the DATA column, which holds a file system path for the
            // content Uri returned by the picker.
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null,
                    null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePath[0]);
            imagePath = cursor.getString(columnIndex);
            cursor.close();
            image_file = new File(imagePath);
            click = true;

        }
        catch (OutOfMemoryError e)
        {
            PrilaViaClass.ShowErrorToast(WallpaperSettingsActivity.this, "Image Can't load.Try Again!!");
        }
        catch (Exception e)
        {
            try
            {
                tempFile = fallbackFile;
                image_file = tempFile;
                click = false;
            }
            catch (OutOfMemoryError e1)
            {
                PrilaViaClass.ShowErrorToast(WallpaperSettingsActivity.this, "Image Can't load.Try Again!!");
            }
        }
    }

    private void openLink(String url)
    {

        // startActivity throws ActivityNotFoundException if no installed app handles ACTION_VIEW
        // for the URL.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so a change to REMOVE_ADS, consent or connectivity takes effect
        // when the screen returns; each pass builds a new interstitial.
        AdMobConsent();
    }

    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if (PrilaViaClass.isOnline(WallpaperSettingsActivity.this)){
                // Users in the EEA get ads only once ADS_CONSENT_SET is true; until then the
                // consent process runs instead.
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    }else {
                        PrilaViaClass.DoConsentProcess(WallpaperSettingsActivity.this,wallpaper_settings_activity);
                    }
                }else {
                    LoadAd();
                }
            }else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }

        }else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The AdMob extra "npa"="1" requests non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            ad_mob_banner_view = findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);

            // Replaces any interstitial from an earlier resume, so only the latest one can be
            // shown.
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(PrilaViaHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {

                }

                public void onAdFailedToLoad(int errorCode) {
                }

                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    super.onAdOpened();
                }

                // Closing the ad ends the screen, so a back press that shows the ad finishes the
                // activity only after the ad is closed.
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }catch (Exception er){
            er.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            ShowInterstitialAd();
        }else {
            super.onBackPressed();
            BackScreen();
        }
    }

    /**
     * The screen never waits for a load: if no ad is ready, back press closes it at once.
     */
    private void ShowInterstitialAd(){
        if(ad_mob_interstitial!=null){
            if(ad_mob_interstitial.isLoaded()){
                ad_mob_interstitial.show();
            }else {
                BackScreen();
            }
        }else {
            BackScreen();
        }
    }

    private void BackScreen(){
        WallpaperSettingsActivity.this.finish();
        // Must follow finish directly to replace the default exit animation with the slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}

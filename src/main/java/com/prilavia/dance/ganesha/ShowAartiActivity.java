/*
 * Shows the text of one aarti, chosen by the shared PrilaViaHelper.Selected_Aarti number, and lets
 * the user switch between an English and a Hindi version, each set in its own font from assets.
 * onCreate shows English first, and the two buttons redraw the text on demand. Each resume runs
 * the same ad consent check as SetWallpaperActivity but loads only a banner. Back closes the
 * screen with a reverse slide and shows no interstitial.
 */
package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ShowAartiActivity extends Activity {

    Button eng_btn, hindi_btn;
    TextView aa_txt;
    /**
     * Holds this activity for the consent helper, which takes it alongside the context.
     */
    Activity show_aarti_activity = null;

    // Advertisement
    AdView ad_mob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    // Advertisement

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // English text is set before the buttons are wired, so text is present on first display.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showaarti);
        show_aarti_activity = this;

        eng_btn = findViewById(R.id.eng_btn);
        hindi_btn=findViewById(R.id.hindi_btn);
        aa_txt = findViewById(R.id.aa_txt);

        Set_Text_Eng();

        eng_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Text_Eng();
            }
        });

        hindi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Text_Hindi();
            }
        });

    }

    /**
     * Reads Selected_Aarti on every call, so it uses the value current at tap time. MANGAL.TTF is
     * set before the text so the Hindi strings render in it, and the typeface is created again on
     * each tap.
     */
    protected void Set_Text_Hindi() {
        int aarti_no= PrilaViaHelper.Selected_Aarti;
        Typeface font= Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
        aa_txt.setTypeface(font);

        // Numbers 1 to 10 pick the matching string; 0, negatives or anything above 10 show the
        // first aarti.
        switch (aarti_no) {
            case 1:
                aa_txt.setText(R.string.Aarti_hindi1);
                break;
            case 2:
                aa_txt.setText(R.string.Aarti_hindi2);
                break;
            case 3:
                aa_txt.setText(R.string.Aarti_hindi3);
                break;
            case 4:
                aa_txt.setText(R.string.Aarti_hindi4);
                break;
            case 5:
                aa_txt.setText(R.string.Aarti_hindi5);
                break;
            case 6:
                aa_txt.setText(R.string.Aarti_hindi6);
                break;
            case 7:
                aa_txt.setText(R.string.Aarti_hindi7);
                break;
            case 8:
                aa_txt.setText(R.string.Aarti_hindi8);
                break;
            case 9:
                aa_txt.setText(R.string.Aarti_hindi9);
                break;
            case 10:
                aa_txt.setText(R.string.Aarti_hindi10);
                break;
            default:
                aa_txt.setText(R.string.Aarti_hindi1);
                break;
        }

    }

    /**
     * Same numbering as Set_Text_Hindi, with the English strings and the Belgrano font. Both
     * switches must map numbers alike so that switching language keeps the same aarti on screen.
     */
    protected void Set_Text_Eng() {
        int aarti_no= PrilaViaHelper.Selected_Aarti;
        Typeface font= Typeface.createFromAsset(getAssets(), "Belgrano-Regular.ttf");
        aa_txt.setTypeface(font);

        switch (aarti_no) {
            case 1:
                aa_txt.setText(R.string.Aarti_eng1);
                break;
            case 2:
                aa_txt.setText(R.string.Aarti_eng2);
                break;
            case 3:
                aa_txt.setText(R.string.Aarti_eng3);
                break;
            case 4:
                aa_txt.setText(R.string.Aarti_eng4);
                break;
            case 5:
                aa_txt.setText(R.string.Aarti_eng5);
                break;
            case 6:
                aa_txt.setText(R.string.Aarti_eng6);
                break;
            case 7:
                aa_txt.setText(R.string.Aarti_eng7);
                break;
            case 8:
                aa_txt.setText(R.string.Aarti_eng8);
                break;
            case 9:
                aa_txt.setText(R.string.Aarti_eng9);
                break;
            case 10:
                aa_txt.setText(R.string.Aarti_eng10);
                break;
            default:
                aa_txt.setText(R.string.Aarti_eng1);
                break;
        }
    }

    /**
     * The ad check runs on every resume, so a banner load is requested again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    // Admob Consent Process
    private void AdMobConsent() {
        // Banner only: it is hidden when ads are removed or the device is offline, and EEA users
        // without recorded consent get the consent helper instead.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (PrilaViaClass.isOnline(ShowAartiActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        PrilaViaClass.DoConsentProcess(ShowAartiActivity.this, show_aarti_activity);
                    }
                } else {
                    LoadAd();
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

            // npa=1 requests non-personalized ads when that flag is set. Any exception is printed
            // and leaves the banner empty.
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

    // On Back Press ads call
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; BackScreen adds the reverse slide.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

/*
 * Checks how screens handle ads. Online outside the EEA, native and interstitial ads are requested
 * and stay hidden with no fill. A loaded interstitial is shown on back and holds the screen open.
 * Offline, the ad area is hidden and no banner request is built. EEA users are asked for consent
 * before any request, and their stored answer decides whether AdMob requests carry the npa extra.
 * REMOVE_ADS stops every request.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.InterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void onlineOutsideTheEeaAdsAreRequestedAndWithNoFillStayHidden() throws Exception {
        SetLWPActivity lwp = Screens.FromOthers(R.id.lwp_btn, SetLWPActivity.class).get();
        assertNotNull(lwp.nativeAd);
        assertNotNull(lwp.fb_interstitialAd);
        // Lets pending ad callbacks run; with no ad filled, the ad area must end up GONE.
        Screens.Idle();
        assertEquals(View.GONE, lwp.findViewById(R.id.ad_layout).getVisibility());
        lwp.onBackPressed();
        assertTrue(lwp.isFinishing());
    }

    /** An interstitial that has loaded, as the ad service reports one; it keeps whether it was shown. */
    static class LoadedInterstitial extends InterstitialAd {
        /**
         * Set by show, so a test can tell that the screen asked to show the ad instead of just
         * closing.
         */
        boolean shown = false;

        LoadedInterstitial(Context context) {
            super(context, PrilaViaHelper.fb_interstitial_id);
        }

        @Override
        public boolean isAdLoaded() {
            // Always reports loaded, so the screen's back handling takes the branch that shows the
            // ad.
            return true;
        }

        @Override
        public void show() {
            shown = true;
        }
    }

    @Test
    public void backWithALoadedInterstitialShowsItAndTheScreenStaysUntilItCloses() throws Exception {
        SetLWPActivity lwp = Screens.FromOthers(R.id.lwp_btn, SetLWPActivity.class).get();
        LoadedInterstitial lwp_ad = new LoadedInterstitial(lwp);
        // Replaces the screen's own interstitial after creation, so the next back sees this loaded
        // ad.
        lwp.fb_interstitialAd = lwp_ad;
        lwp.onBackPressed();
        assertTrue(lwp_ad.shown);
        // The screen must not finish while the ad is up; it stays until the ad closes.
        assertFalse(lwp.isFinishing());

        SetWallpaperActivity wallpaper = Screens.FromOthers(R.id.wallpaper_btn, SetWallpaperActivity.class).get();
        LoadedInterstitial wallpaper_ad = new LoadedInterstitial(wallpaper);
        wallpaper.fb_interstitialAd = wallpaper_ad;
        wallpaper.onBackPressed();
        assertTrue(wallpaper_ad.shown);
        assertFalse(wallpaper.isFinishing());
    }

    @Test
    public void offlineTheAdAreaIsHidden() throws Exception {
        OthersActivity others = Screens.Others();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, PrilaViaClass.isOnline returns false because it treats null
        // NetworkInfo as offline. This must be set before the click so AartiActivity is created
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        others.findViewById(R.id.aarti_btn).performClick();
        AartiActivity aarti = Screens.Next(others, AartiActivity.class).get();
        assertEquals(View.GONE, aarti.findViewById(R.id.ad_layout).getVisibility());
        // Offline, the banner request is never built, not merely hidden.
        assertNull(aarti.banner_adRequest);
    }

    /** Answers the consent question with button and resumes Home. */
    static HomeActivity AnswerConsent(int button) throws ClassNotFoundException {
        ActivityController<HomeActivity> controller = Screens.Home();
        HomeActivity home = controller.get();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        // No request or native ad may exist while the consent question is still open.
        assertNull(home.interstitial_adRequest);
        assertNull(home.nativeAd);
        // The button runs SaveConsent, which sets ADS_CONSENT_SET in both cases; negative stores
        // SHOW_NON_PERSONALIZE_ADS true, positive stores false.
        question.getButton(button).performClick();
        Screens.Idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        // Screens read the stored answer on their next resume, so a pause and resume is needed
        // before the native ad appears.
        controller.pause().resume();
        assertNotNull(home.nativeAd);
        return home;
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void anEeaUserWhoDeclinesGetsNonPersonalisedRequests() throws Exception {
        HomeActivity home = AnswerConsent(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        // Declining shows up as the AdMob network extra npa set to "1" on the interstitial
        // request.
        assertEquals("1", home.interstitial_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void anEeaUserWhoAgreesGetsPlainRequests() throws Exception {
        HomeActivity home = AnswerConsent(DialogInterface.BUTTON_POSITIVE);
        // After consent, the request carries no AdMob extras bundle at all.
        assertNull(home.interstitial_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void anEeaUserWhoOpensTheWallpaperSettingsFirstIsAskedBeforeAnyRequest() {
        // The settings screen is created directly, not through Start or Home, and must still ask
        // before building a banner or interstitial.
        WallpaperSettingsActivity settings = Robolectric.setupActivity(WallpaperSettingsActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(settings.banner_adRequest);
        assertNull(settings.ad_mob_interstitial);
    }

    @Test
    public void withAdsRemovedNoAdIsRequested() throws Exception {
        Activity start = Screens.Launch();
        // Saved after the start screen is up, since StartActivity initialises FastSave in
        // onCreate, and before Home is created so Home sees it from the start.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        start.findViewById(R.id.start_btn).performClick();
        HomeActivity home = Screens.Next(start, HomeActivity.class).get();
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertNull(home.nativeAd);
        assertNull(home.ad_mob_interstitial);
        // Even with no ad objects, the start button must still reach SelectGaneshaActivity once
        // permissions are granted.
        Screens.GrantPermissions();
        home.findViewById(R.id.bt_start).performClick();
        Screens.Next(home, SelectGaneshaActivity.class);
    }
}

/*
 * Shows three animated dance previews, each with a button. A press stores the chosen number (1, 2
 * or 3) under "SETECTED_LWP", clears "SET_WALLPAPER", and opens the system live wallpaper screen
 * for this app's MyWallpaperService. If that screen is missing, it falls back to the generic
 * chooser. Ad gating on resume matches the background screen, except that an interstitial is
 * loaded as well as the native ad. When ads are enabled, a back press shows the loaded
 * interstitial and the screen closes when it is dismissed; otherwise the screen closes at once.
 */
package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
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

public class SetLWPActivity extends Activity {

	ImageView select_lwp1_img, select_lwp2_img, select_lwp3_img;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	Button set_lwp1_btn, set_lwp2_btn, set_lwp3_btn;
	/**
	 * Both numbers are read once in onCreate from the default preferences, the same file the
	 * background screen writes to.
	 */
	int GANESH_IMG, BACKGROUND_IMG;
	Activity set_lwp_activity = null;
	/**
	 * Holds the number of the last button pressed, as set by SetWallpaper.
	 */
	int ad_show_pos;
	LayoutInflater fb_inflater;
	LinearLayout fb_adView, fb_ad_layout, adChoicesContainer;
	/**
	 * Stays null until LoadFBInterstitialAd runs, which is the case when ads are removed, the
	 * device is offline, or consent is pending; ShowInterstitialAd relies on this to close
	 * directly.
	 */
	InterstitialAd fb_interstitialAd;
	NativeAd nativeAd;
	@Nullable
	private AdChoicesView adChoicesView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lwp);
		set_lwp_activity = this;
		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		BACKGROUND_IMG = share.getInt("BACKGROUNG_IMAGE_NO", 1);
		GANESH_IMG = share.getInt("GANESHA_IMAGE_NO", 1);
		set_lwp1_btn = findViewById(R.id.set_lwp1_btn);
		set_lwp2_btn = findViewById(R.id.set_lwp2_btn);
		set_lwp3_btn = findViewById(R.id.set_lwp3_btn);
		select_lwp1_img = findViewById(R.id.select_lwp1_img);
		select_lwp2_img = findViewById(R.id.select_lwp2_img);
		select_lwp3_img = findViewById(R.id.select_lwp3_img);
		// Each background must be an animation-list drawable, because getBackground is cast to
		// AnimationDrawable below; any other drawable would throw ClassCastException.
		select_lwp1_img.setBackgroundResource(R.drawable.anim_dance_ganesha1);
		select_lwp2_img.setBackgroundResource(R.drawable.anim_dance_ganesha2);
		select_lwp3_img.setBackgroundResource(R.drawable.anim_dance_ganesha3);
		// Each animation is started right away, so all three previews loop while the screen is
		// open.
		AnimationDrawable animationDrawable1 = (AnimationDrawable) select_lwp1_img.getBackground();
		animationDrawable1.start();
		AnimationDrawable animationDrawable2 = (AnimationDrawable) select_lwp2_img.getBackground();
		animationDrawable2.start();
		AnimationDrawable animationDrawable3 = (AnimationDrawable) select_lwp3_img.getBackground();
		animationDrawable3.start();
		set_lwp1_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetWallpaper(1);
			}
		});
		set_lwp2_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetWallpaper(2);
			}
		});
		set_lwp3_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetWallpaper(3);
			}
		});
	}

	/**
	 * pos comes only from the three buttons, 1 to 3. commit writes synchronously, so both values
	 * are stored before the wallpaper screen is launched.
	 */
	protected void SetWallpaper(int pos) {
		ad_show_pos = pos;
		editor = share.edit();
		editor.putBoolean("SET_WALLPAPER", false);
		editor.putInt("SETECTED_LWP", pos);
		editor.commit();
		SetLiveWallpaper();
	}

	/**
	 * Tries three launches in turn, each in the catch of the one before it. First comes the
	 * preview for this app's wallpaper component, then the chooser with a result, then the chooser
	 * as a plain start. If every attempt finds no activity, only a stack trace is printed.
	 */
	private void SetLiveWallpaper() {
		try {
			// The class name is built from the runtime package name; for a package "p" the
			// component is "p.MyWallpaperService".
			ComponentName component = new ComponentName(getPackageName(), getPackageName()
					+ ".MyWallpaperService");
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
			// ActivityNotFoundException is thrown when no installed activity handles the
			// change-live-wallpaper action, which moves control to the chooser fallback.
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			try {
				startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 0);
			} catch (ActivityNotFoundException e1) {
				try {
					// This last attempt uses the same chooser action through startActivity,
					// without asking for a result.
					Intent intent = new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivity(intent);
				} catch (ActivityNotFoundException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdMobConsent();
	}

	/**
	 * The checks are the same as on the background screen. Where the native ad loads, the
	 * interstitial loads next to it, so back presses can show one later.
	 */
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			if (PrilaViaClass.isOnline(SetLWPActivity.this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER")) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
						LoadFBNativeAd();
						LoadFBInterstitialAd();
					} else {
						PrilaViaClass.DoConsentProcess(SetLWPActivity.this, set_lwp_activity);
					}
				} else {
					LoadFBNativeAd();
					LoadFBInterstitialAd();
				}
			} else {
				fb_ad_layout = findViewById(R.id.ad_layout);
				fb_ad_layout.setVisibility(View.GONE);
			}
		} else {
			fb_ad_layout = findViewById(R.id.ad_layout);
			fb_ad_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The container is shown only in onAdLoaded, and removeAllViews keeps one ad unit after
	 * repeated resumes.
	 */
	private void LoadFBNativeAd() {
		fb_ad_layout = findViewById(R.id.ad_layout);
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
		// Callback ads are compared against this field, so loads from a replaced instance are
		// ignored.
		nativeAd = new NativeAd(this, PrilaViaHelper.fb_native_id);
		nativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
				// Native ad finished downloading all assets
				if (nativeAd == ad) {
					Log.e("Home:", "Facebook Native Ad Media Download!");
				}
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Native ad failed to load
				Log.e("Home:", "Facebook Native Ad Error!");
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Native ad is loaded and ready to be displayed
				Log.e("Home:", "Facebook Native Ad Loaded!");
				// Ignore ads other than the current one
				if (nativeAd == null || nativeAd != ad) {
					return;
				}
				fb_ad_layout.setVisibility(View.VISIBLE);
				// Inflate Native Ad into Container
				if (fb_adView == null) {
					return;
				}
				// The earlier registration is dropped because FBInflateAd registers the unit
				// again.
				nativeAd.unregisterView();
				adChoicesContainer = findViewById(R.id.ad_choices_container);
				// Created at most once per activity, since adChoicesView is never reset.
				if (adChoicesView == null && adChoicesContainer != null) {
					adChoicesView = new AdChoicesView(SetLWPActivity.this, nativeAd, true);
					adChoicesContainer.addView(adChoicesView, 0);
				}
				adChoicesContainer.setVisibility(View.GONE);
				FBInflateAd(nativeAd, fb_adView, SetLWPActivity.this);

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
		});
		nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);
	}

	/**
	 * Fills the unit by view id, hides the body text, and takes clicks only from the
	 * call-to-action button; INVISIBLE keeps the button's space when there is no call to action.
	 */
	public static void FBInflateAd(NativeAd ad, View nativeAdLayout, Context context) {
		AdIconView nativeAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
		TextView nativeAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
		MediaView nativeAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
		TextView nativeAdSponsoredLabel = nativeAdLayout
				.findViewById(R.id.native_ad_sponsored_label);
		nativeAdMedia.setListener(new MediaViewListener() {
			@Override
			public void onVolumeChange(MediaView mediaView, float volume) {
				Log.e(this.toString(), "MediaViewEvent: Volume " + volume);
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
		TextView nativeAdSocialContext = nativeAdLayout
				.findViewById(R.id.native_ad_social_context);
		Button nativeAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
		// Setting the Text
		nativeAdSocialContext.setText(ad.getAdSocialContext());
		nativeAdCallToAction.setText(ad.getAdCallToAction());
		nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(ad.getAdvertiserName());
		nativeAdBody.setText(ad.getAdBodyText());
		nativeAdSponsoredLabel.setText(ad.getSponsoredTranslation());
		nativeAdMedia.setVisibility(View.VISIBLE);
		nativeAdSocialContext.setVisibility(View.VISIBLE);
		nativeAdTitle.setVisibility(View.VISIBLE);
		nativeAdBody.setVisibility(View.GONE);
		nativeAdSponsoredLabel.setVisibility(View.VISIBLE);
		// Register the CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdCallToAction);
		ad.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
		NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
		NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
		NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
		NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
		NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
	}

	@Override
	protected void onDestroy() {
		// Both ad instances are released before super.onDestroy so neither outlives the activity.
		if (nativeAd != null) {
			nativeAd.unregisterView();
			nativeAd.destroy();
		}
		if (fb_interstitialAd != null) {
			fb_interstitialAd.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Each call builds a new interstitial and replaces the field; the ad can only be shown once
	 * onAdLoaded has fired, as checked by isAdLoaded.
	 */
	private void LoadFBInterstitialAd() {
		fb_interstitialAd = new InterstitialAd(this, PrilaViaHelper.fb_interstitial_id);
		fb_interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial displayed callback
				Log.e("FB Interstitial:", "Interstitial Display...");
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
				Log.e("FB Interstitial:", "Interstitial Dismiss...");
				// Closing the screen on dismissal completes the back press that showed the
				// interstitial.
				BackScreen();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
				Log.e("FB Interstitial:", "Interstitial Error...");
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
				Log.e("FB Interstitial:", "Interstitial Loaded...");
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
				Log.e("FB Interstitial:", "Interstitial Click...");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
				Log.e("FB Interstitial:", "Interstitial Logging...");
			}
		});
		fb_interstitialAd.loadAd();
	}

	@Override
	public void onBackPressed() {
		// With ads enabled, super.onBackPressed is not called; the screen closes through
		// ShowInterstitialAd, either directly or after the ad is dismissed.
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			ShowInterstitialAd();
		} else {
			super.onBackPressed();
			BackScreen();
		}
	}

	/**
	 * The ad is shown only when it exists and has finished loading. In the null or not-yet-loaded
	 * case the screen closes at once, so a back press never waits for the network.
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
	 * overridePendingTransition must directly follow finish() to replace the default exit
	 * animation.
	 */
	private void BackScreen() {
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}

/*
 * Lets the user pick one of ten background drawables from a grid, saving the tapped grid position
 * to the default shared preferences under "BACKGROUNG_IMAGE_NO" and then closing with a slide-out
 * transition. Each time the screen resumes, it decides whether to show a native ad. The ad stays
 * hidden when the "REMOVE_ADS" flag is set or the device is offline. It goes to the consent
 * process for EEA users who have no consent stored, and loads otherwise. A new load releases the
 * previous ad instance, the listener fills the ad unit only for the current instance, and
 * onDestroy releases whatever is still held.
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

public class SetBackgroundActivity extends Activity {

	SharedPreferences share;
	SharedPreferences.Editor editor;
	LayoutInflater fb_inflater;
	LinearLayout fb_adView;
	/**
	 * Holds this activity so it can be passed as the second argument to the consent process.
	 */
	Activity set_bg_activity = null;
	/**
	 * The grid shows the drawables in this order, so the position stored on a tap is an index into
	 * this array.
	 */
	int[] bg_images;
	int BACKGROUND_IMG;
	LinearLayout fb_ad_layout, adChoicesContainer;
	GridView gridView;
	NativeAd nativeAd;
	@Nullable
	private AdChoicesView adChoicesView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ten entries give grid positions 0 to 9; for example, tapping the third cell stores 2,
		// which stands for bg3.
		bg_images = new int[] { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
				R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10 };
		// A window feature has to be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setbackground_image);
		set_bg_activity = this;
		// SetLWPActivity opens the same default preferences file and reads the background number
		// from it.
		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// When nothing has been stored yet, the value is 1; the adapter receives it to mark the
		// current choice.
		BACKGROUND_IMG = share.getInt("BACKGROUNG_IMAGE_NO", 1);
		gridView = findViewById(R.id.gridView1);
		gridView.setAdapter(new CustomGridAdapter(SetBackgroundActivity.this, bg_images, BACKGROUND_IMG));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// commit writes the value synchronously, so it is already on disk when BackScreen
				// finishes the screen.
				editor = share.edit();
				editor.putInt("BACKGROUNG_IMAGE_NO", position);
				editor.commit();
				BackScreen();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad decision runs on every resume rather than once in onCreate, so a return from the
		// consent flow or a change in connectivity is picked up.
		AdMobConsent();
	}

	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			if (PrilaViaClass.isOnline(SetBackgroundActivity.this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER")) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
						LoadFBNativeAd();
					} else {
						PrilaViaClass.DoConsentProcess(SetBackgroundActivity.this, set_bg_activity);
					}
				} else {
					LoadFBNativeAd();
				}
			} else {
				// When offline, no ad is requested and the container is collapsed, so it takes no
				// space.
				fb_ad_layout = findViewById(R.id.ad_layout);
				fb_ad_layout.setVisibility(View.GONE);
			}
		} else {
			fb_ad_layout = findViewById(R.id.ad_layout);
			fb_ad_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads a native ad into the container. The container stays GONE until onAdLoaded shows it,
	 * and removeAllViews keeps repeated resumes from stacking several ad units.
	 */
	private void LoadFBNativeAd() {
		fb_ad_layout = findViewById(R.id.ad_layout);
		fb_ad_layout.setVisibility(View.GONE);
		fb_ad_layout.removeAllViews();
		fb_inflater = getLayoutInflater();
		// attachToRoot is false, so the inflated unit is added explicitly on the next line and its
		// LinearLayout type can be cast directly.
		fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
		fb_ad_layout.addView(fb_adView);
		// The ad of an earlier load is released before a new one replaces it.
		if (nativeAd != null) {
			nativeAd.unregisterView();
			nativeAd.destroy();
		}
		// A fresh instance is created on every call; the listener below compares callback ads
		// against this field to tell stale loads apart.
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
				// The container is shown only at this point, after the ad has actually arrived.
				fb_ad_layout.setVisibility(View.VISIBLE);
				// Inflate Native Ad into Container
				if (fb_adView == null) {
					return;
				}
				// Any earlier registration is dropped first, because FBInflateAd registers the
				// unit again.
				nativeAd.unregisterView();
				adChoicesContainer = findViewById(R.id.ad_choices_container);
				// The AdChoices view is created at most once per activity and kept across reloads,
				// since adChoicesView is never reset.
				if (adChoicesView == null && adChoicesContainer != null) {
					adChoicesView = new AdChoicesView(SetBackgroundActivity.this, nativeAd, true);
					adChoicesContainer.addView(adChoicesView, 0);
				}
				adChoicesContainer.setVisibility(View.GONE);
				FBInflateAd(nativeAd, fb_adView, SetBackgroundActivity.this);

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
		// MediaCacheFlag.NONE asks the SDK not to pre-cache media before onAdLoaded fires.
		nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);
	}

	/**
	 * Static helper that finds each ad view by id in the given layout, fills in the ad's texts,
	 * and registers the layout with the media and icon views. Only the call-to-action button is
	 * listed as clickable. The body text is set but hidden.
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
		// INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
		// call to action.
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
		// The media view and the icon view are handed to the SDK to render; clicks are taken only
		// from the views in clickableViews.
		ad.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
		NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
		NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
		NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
		NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
		NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
	}

	@Override
	protected void onDestroy() {
		// The ad is released before super.onDestroy so that no registered view outlives the
		// activity.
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
	 * overridePendingTransition has to follow finish() directly to replace the default exit
	 * animation.
	 */
	private void BackScreen() {
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}

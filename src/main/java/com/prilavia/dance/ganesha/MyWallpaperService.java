/*
 * Runs a live wallpaper that paints a background with an image over it: either a still pair of
 * full-screen bitmaps or a loop of dance frames. The engine reads the image choices from default
 * shared preferences when its surface is created, decodes them and scales them to the canvas size.
 * It then drives a Handler loop in which each DRAW_MSG locks the surface, draws one frame and
 * posts the next message 20 ms later. Speed and touch settings update live through a preference
 * listener, while image choices are re-read only on surface creation. Surface destruction stops
 * the loop and recycles the background and overlay bitmaps.
 */
package com.prilavia.dance.ganesha;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.prilavia.dance.ganesha.utils.ScaleAnimator2;
import com.prilavia.dance.ganesha.utils.birdScaleAnimator;

import java.util.Random;

public class MyWallpaperService extends WallpaperService {
	/**
	 * Holds the most recently created engine; each onCreateEngine call replaces it and onDestroy
	 * clears it.
	 */
	private WallpaperEngine myEngine;
	
	public static Bitmap frameToSet;
	public static Bitmap image_original;
	public static String positionFlag;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		System.out.println("Service: onCreateEngine");
		// A new engine is built on every call, and its constructor creates the Handler that will
		// run its draw loop.
		myEngine = new WallpaperEngine();
		return myEngine;
		
	}
	
	
	@Override
	public void onDestroy() {
		myEngine = null;
		super.onDestroy();
	}
	
	public void SET_BG(int id)
	{
		
	}
	/**
	 * Owns all drawing state for one wallpaper instance: the loaded bitmaps, the mode read from
	 * preferences and the animators stepped once per frame.
	 */
	private class WallpaperEngine extends Engine implements GestureDetector.OnGestureListener,
			SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * Identifies the draw message; the same value is passed to removeMessages to stop the
		 * loop.
		 */
		private static final int DRAW_MSG = 0;
		private static final int MAX_SIZE = 101;
		

		private Handler mHandler;
		
		private Random rand;

		/**
		 * Multiplier handed to the chosen animator's next call on every frame; it starts at 0.3
		 * and the speed preference sets it to 1, 1.3 or 1.5.
		 */
		private double animation_run_Speed;

		int screenH;

		int screenW;

		private int count;
		private int animation_move_Speed;

		SharedPreferences share;
		SharedPreferences.Editor editor;

		private String frameFlag;

		int y1, y2, y3, y4, y5, y6;
		
		private WallpaperEngine() {
			wm = (WindowManager) getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
			// A placeholder until onCreate replaces it with the display's real density.
			density = 1.0f;
			scale1 = 0.05f;
			scale2 = 0.05f;
			scale3 = 0.08f;
			scale4 = 0.07f;
			scale5 = 0.0f;
			scale6 = 0.03f;
			touch = false;
			// Handler() binds to the looper of the thread that builds the engine, so drawPaper
			// runs there. Errors are printed and swallowed, but drawPaper posts the next message
			// only after it draws, so an exception escaping it ends the loop.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == DRAW_MSG) {
						try {
							drawPaper();
						} catch (NullPointerException e) {
							System.out.println("NPE encountered in body");
						} catch (Throwable t) {
							System.out.println("Regular Throwable: "
									+ t.getMessage());
						}
					}
				}
			};
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {

			super.onCreate(surfaceHolder);
			System.out.println("Engine: onCreate");

			// One animator per dance set; drawBackground steps only the one that matches
			// SELECTED_LWP.
			dance_anim1 = new birdScaleAnimator(70, 0, 2, true);

			dance_anim2 = new birdScaleAnimator(20, 0, 2, true);

			dance_anim3 = new birdScaleAnimator(40, 0, 2, true);

			

			Display display1;
			WindowManager wm;

			wm = (WindowManager) getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);
			display1 = wm.getDefaultDisplay();
			float width = display1.getWidth();

			mainbg_anim = new ScaleAnimator2(-width, 2 * -width, true);
			temp_bg_speed = 5;

			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);

			screen_height = metrics.heightPixels;
			screen_width = metrics.widthPixels;

			window_manager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			window_display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			window_display_metrics = new DisplayMetrics();
			display1.getMetrics(window_display_metrics);
			// Replaces the constructor's 1.0 with the density the display actually reports.
			density = window_display_metrics.density;
			// These overwrite the metrics values assigned a few lines above, so screen_width and
			// screen_height end up as the display's getWidth and getHeight.
			screen_width = display1.getWidth();
			screen_height = display1.getHeight();

			bgrScroll = 0;
			reverseBackgroundFirst = false;

			matrix = new Matrix();
			matrix.setScale(-1, 1);

			paint = new Paint();
			paint.setAntiAlias(true);

			count = -1;

			rand = new Random();
			touchX = -1;
			touchY = -1;
			// Get settings
			final SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(MyWallpaperService.this);
			// Registering here lets later edits to speed or touch take effect without a restart;
			// the engine's onDestroy unregisters the same listener.
			sharedPreferences.registerOnSharedPreferenceChangeListener(this);

			share = PreferenceManager.getDefaultSharedPreferences(MyWallpaperService.this.getApplicationContext());

			// These reads set the mode before any surface exists. updateBackgroundForIndex reads
			// the same keys again, so the bitmaps follow whatever values are saved when the
			// surface is created.
			BACKGROUND_IMG = share.getInt("BACKGROUNG_IMAGE_NO", 1);
			GANESH_IMG = share.getInt("GANESHA_IMAGE_NO", 1);
			SET_WALLPAPER = share.getBoolean("SET_WALLPAPER", true);
			SELECTED_LWP = share.getInt("SETECTED_LWP", 1);

			// This starting speed holds until a speed is saved; a saved speed is read here.
			animation_run_Speed = 0.3;
			// Calling the listener directly reuses its mapping, so a saved "7" gives 1. With no
			// saved key the speed stays 0.3, not the 1.3 the listener's "14" default would give.
			if (sharedPreferences.contains(WallpaperSettingsActivity.wallpaper_animation_speed_key)) {
				onSharedPreferenceChanged(sharedPreferences, WallpaperSettingsActivity.wallpaper_animation_speed_key);
			}

			touch_on_off = sharedPreferences.getBoolean(
					WallpaperSettingsActivity.wallpaper_touch_on_off, true);

			// onTouchEvent only forwards to the superclass, so enabling touch events adds no
			// drawing behaviour of its own.
			setTouchEventsEnabled(true);

		}

		Bitmap g1_d1, g1_d2, g1_d3, g1_d4, g1_d5, g1_d6, g1_d7, g1_d8, g2_d1,
		g2_d2, g3_d1, g3_d2, g3_d3, g3_d4;

		Canvas canvas;
		Canvas main_canvas;

		public ScaleAnimator2 mainbg_anim;

		private float touchX;
		private float touchY;
		public Bitmap ganesha_bit;
		private Paint paint;
		// Flag for motion event
		boolean touch;
		boolean reverseBackgroundFirst;

		private float bgX = 0;
		private Bitmap background_bit;

		public birdScaleAnimator dance_anim1;
		public birdScaleAnimator dance_anim2;
		public birdScaleAnimator dance_anim3;

		DisplayMetrics window_display_metrics;
		Display window_display;
		WindowManager window_manager;

		private int widthOfCanvas;
		private int heightOfCanvas;
		WindowManager wm;
		Display display;
		float scale1, scale2, scale3, scale4, scale5, scale6;
		float density;

		int bgrScroll;

		boolean touch_on_off;

		int left_Pos, top_Pos;

		float xoffset;

		int offsetX, offsetY;

		private Bitmap currentBackgroundBitmap;
		float temp_bg_speed;

		int bgrW, bgrH;
		Matrix matrix;

		float screen_width, screen_height;

		int BACKGROUND_IMG;
		int GANESH_IMG;
		boolean SET_WALLPAPER;
		int SELECTED_LWP;

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			System.out.println("Engine: onSurfaceCreate");

			// The canvas is locked here only to read its size, which updateBackgroundForIndex
			// needs before it scales every bitmap. The field keeps this canvas, and its width and
			// height are read again to place the dance frames.
			canvas = holder.lockCanvas();

			// Resetting the size from the canvas on every surface creation means the one-fifth
			// height cut in dance mode always starts from the full height.
			heightOfCanvas = canvas.getHeight();
			widthOfCanvas = canvas.getWidth();

			System.out.println("Width = " + widthOfCanvas + ", Height = "
					+ heightOfCanvas);
			updateBackgroundForIndex();
			try {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			// Starts the draw loop only after the bitmaps are loaded, so the first frame already
			// has something to draw.
			mHandler.sendEmptyMessage(DRAW_MSG);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Pending draws are removed before the bitmaps are recycled, so no queued frame runs
			// against a recycled bitmap.
			mHandler.removeMessages(DRAW_MSG);
			Clean_Bitmap();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			super.onSurfaceChanged(holder, format, width, height);
			offsetX = width;
			offsetY = height;
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			xoffset = xOffset;
			
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			System.out.println("xPixelOffset: " + xPixelOffset
					+ ", yPixelOffset: " + yPixelOffset);
			bgX = xPixelOffset;
		}


		/**
		 * Draws the surface view and schedules the next frame.
		 */
		private void drawPaper() {
			SurfaceHolder holder = getSurfaceHolder();
			// The next frame is posted even when unlockCanvasAndPost throws, for example on a
			// null canvas while the surface is briefly invalid, so the animation goes on.
			Canvas c = holder.lockCanvas();
			// drawBackground catches any Exception itself, including one caused by a null canvas
			// from lockCanvas, so control goes on to the unlock and the re-post.
			drawBackground(c);
			try {
				holder.unlockCanvasAndPost(c);
			} catch (Exception e) {
			}
			// A 20 ms delay limits the loop to about 50 frames per second; drawing time adds to
			// each gap, so the real rate is lower.
			mHandler.sendEmptyMessageDelayed(DRAW_MSG, 20);

		}

		private void drawBackground(Canvas c) {
			try {

				main_canvas = c;

				// In static mode the overlay is a full-canvas bitmap drawn over the background at
				// 0,0. In dance mode the animator steps once per tick and its value chooses the
				// frame, in bands of 10.
				if (SET_WALLPAPER) {
					// Both bitmaps were scaled to the full canvas size, so both are drawn at the
					// origin with no offset.
					main_canvas.drawBitmap(background_bit, 0, 0, null);
					main_canvas.drawBitmap(ganesha_bit, 0, 0, null);

				} else {

					main_canvas.drawBitmap(background_bit, 0, 0, null);

					float value;
					// A SELECTED_LWP outside 1..3 matches no case, so only the background is
					// drawn.
					switch (SELECTED_LWP) {
					case 1:
						// Example: if next returns 65, the first band it passes is > 60, so g1_d3
						// is drawn. A value of 10 or less draws g1_d5, the same frame as the band
						// above 40 up to 50.
						value = dance_anim1.next(animation_run_Speed).value();
						if (value > 80) {

							c.drawBitmap(g1_d1, left_Pos, top_Pos, null);

						} else if (value > 70) {

							c.drawBitmap(g1_d2, left_Pos, top_Pos, null);

						} else if (value > 60) {

							c.drawBitmap(g1_d3, left_Pos, top_Pos, null);

						} else if (value > 50) {

							c.drawBitmap(g1_d4, left_Pos, top_Pos, null);
						} else if (value > 40) {

							c.drawBitmap(g1_d5, left_Pos, top_Pos, null);
						} else if (value > 30) {
							c.drawBitmap(g1_d6, left_Pos, top_Pos, null);

						} else if (value > 20) {

							c.drawBitmap(g1_d7, left_Pos, top_Pos, null);

						} else if (value > 10) {

							c.drawBitmap(g1_d8, left_Pos,

							top_Pos, null);

						} else {
							c.drawBitmap(g1_d5, left_Pos, top_Pos, null);
						}
						break;

					case 2:

						// Only two frames: a value above 10 up to 20 shows g2_d2, and every other
						// value shows g2_d1. For example, 15 gives g2_d2 and 25 gives g2_d1.
						value = dance_anim2.next(animation_run_Speed).value();
						if (value > 20) {

							c.drawBitmap(g2_d1, left_Pos, top_Pos, null);

						} else if (value > 10) {

							c.drawBitmap(g2_d2, left_Pos,

							top_Pos, null);

						} else {
							c.drawBitmap(g2_d1, left_Pos, top_Pos, null);
						}
						break;

					case 3:
						// Above 400 shows g3_d1 and above 30 up to 400 shows g3_d2. Above 20 up to
						// 30 shows g3_d3, above 10 up to 20 shows g3_d4, and 10 or less shows
						// g3_d3 again; a value of 25, for example, draws g3_d3.
						value = dance_anim3.next(animation_run_Speed).value();
						if (value > 400) {

							c.drawBitmap(g3_d1, left_Pos, top_Pos, null);

						} else if (value > 30) {

							c.drawBitmap(g3_d2, left_Pos, top_Pos, null);

						} else if (value > 20) {

							c.drawBitmap(g3_d3, left_Pos, top_Pos, null);

						} else if (value > 10) {

							c.drawBitmap(g3_d4, left_Pos,

							top_Pos, null);

						} else {
							c.drawBitmap(g3_d3, left_Pos, top_Pos, null);
						}
						break;
					}
				}
			} catch (Exception e) {
				// A failure such as a null canvas or a missing bitmap skips the rest of this frame
				// only; drawPaper still posts the next one.
				e.printStackTrace();

			}

		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			
			
		}

		// Gestures interface
		@Override
		public boolean onDown(MotionEvent e) {
			// The touch point is kept in touchX and touchY, and returning true marks the down
			// event as consumed.
			touchX = e.getX();
			touchY = e.getY();

			return true;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			// Only the speed and touch keys are handled here; changes to the image keys take
			// effect when updateBackgroundForIndex next runs at surface creation.
			if (key.equals(WallpaperSettingsActivity.wallpaper_animation_speed_key)) {
				// The speed is stored as a string, so a non-numeric value makes parseInt throw.
				// Any number other than 7, 14 or 18 leaves animation_run_Speed as it was.
				animation_move_Speed = Integer.parseInt(sharedPreferences
						.getString(key, "14"));
				if (animation_move_Speed == 7) {
				animation_run_Speed = 1;
				}
				if (animation_move_Speed == 14) {
					animation_run_Speed = 1.3;
				}
				if (animation_move_Speed == 18) {
					animation_run_Speed = 1.5;
			
				}

			} else if (key
					.equals(WallpaperSettingsActivity.wallpaper_touch_on_off)) {
				// Kept current so the touch setting follows the preference without restarting the
				// engine.
				touch_on_off = sharedPreferences
						.getBoolean(
								WallpaperSettingsActivity.wallpaper_touch_on_off,
								true);
			}

		}

		/**
		 * Recycles the current background and overlay, then re-reads the selection from
		 * preferences. Indexes outside 0..9 fall back to bg1 and g1. A SELECTED_LWP other than 1,
		 * 2 or 3 loads no dance frames and leaves left_Pos and top_Pos unchanged.
		 */
		private void updateBackgroundForIndex() {
			// The old background and overlay are recycled first, so their pixel memory is released
			// before the new set is decoded.
			Clean_Bitmap();
			
			
			BACKGROUND_IMG = share.getInt("BACKGROUNG_IMAGE_NO", 1);
			GANESH_IMG = share.getInt("GANESHA_IMAGE_NO", 1);
			SET_WALLPAPER = share.getBoolean("SET_WALLPAPER", true);
			SELECTED_LWP = share.getInt("SETECTED_LWP", 1);

			if (SET_WALLPAPER) {
				
				
		    // Index n picks bg(n+1), so the stored default of 1 shows bg2. Each choice is decoded
		    // at resource size and then scaled to exactly widthOfCanvas by heightOfCanvas.
		    switch (BACKGROUND_IMG) {
				case 0:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg1);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 1:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg2);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 2:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg3);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);
					break;

				case 3:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg4);
					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);
					break;

				case 4:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg5);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);
					break;

				case 5:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg6);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 6:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg7);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 7:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg8);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 8:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg9);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);
				
					break;

				case 9:

					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg10);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);
					
					break;

				default:
					background_bit = BitmapFactory.decodeResource(
							getResources(), R.drawable.bg1);

					background_bit = Bitmap.createScaledBitmap(background_bit,
							widthOfCanvas, heightOfCanvas, true);

				
					break;

				}
		    // Uses the same index rule as the background: the default of 1 gives g2. The overlay
		    // is scaled to the whole canvas so it lines up with the background drawn at 0,0.
		    switch (GANESH_IMG) {
				case 0:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g1);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 1:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g2);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 2:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g3);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);
					break;

				case 3:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g4);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 4:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g5);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 5:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g6);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 6:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g7);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 7:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g8);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);

					break;

				case 8:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g9);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);
				
					break;

				case 9:

					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g10);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);
					
					break;

				default:
					ganesha_bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.g1);
					ganesha_bit = Bitmap.createScaledBitmap(ganesha_bit,
							widthOfCanvas, heightOfCanvas, true);

				
					break;

				}
			} else {
				
				// Dance mode always uses the single bg_1 background, whatever BACKGROUND_IMG
				// holds.
				background_bit = BitmapFactory.decodeResource(
						getResources(), R.drawable.bg_1);

				background_bit = Bitmap.createScaledBitmap(background_bit,
						widthOfCanvas, heightOfCanvas, true);
			    // The frames are scaled to four fifths of the canvas height; for a 1920-pixel
			    // canvas that is 1920 - 384 = 1536. The field itself is changed, but
			    // onSurfaceCreated resets it from the canvas before each call.
			    heightOfCanvas = (heightOfCanvas - heightOfCanvas/5);
				switch (SELECTED_LWP){
				case 1:
				g1_d1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g1_dance1);
				g1_d1 = Bitmap.createScaledBitmap(g1_d1, widthOfCanvas,
						heightOfCanvas, true);

				g1_d2 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g1_dance2);
				g1_d2 = Bitmap.createScaledBitmap(g1_d2, widthOfCanvas,
						heightOfCanvas, true);

				g1_d3 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g1_dance3);
				g1_d3 = Bitmap.createScaledBitmap(g1_d3, widthOfCanvas,
						heightOfCanvas, true);

				g1_d4 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g1_dance4);
				g1_d4 = Bitmap.createScaledBitmap(g1_d4, widthOfCanvas,
						heightOfCanvas, true);

				g1_d5 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g1_dance5);
				g1_d5 = Bitmap.createScaledBitmap(g1_d5, widthOfCanvas,
						heightOfCanvas, true);

				g1_d6 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g1_dance6);
				g1_d6 = Bitmap.createScaledBitmap(g1_d6, widthOfCanvas,
						heightOfCanvas, true);

				g1_d7 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g1_dance7);
				g1_d7 = Bitmap.createScaledBitmap(g1_d7, widthOfCanvas,
						heightOfCanvas, true);

				g1_d8 = BitmapFactory.decodeResource(getResources(),
						R.drawable.g1_dance8);
				g1_d8 = Bitmap.createScaledBitmap(g1_d8, widthOfCanvas,
						heightOfCanvas, true);
				
				// Centres the frame and lifts it by a tenth of the canvas height. With a
				// 1920-pixel canvas and a 1536-pixel frame, top_Pos is 1920 - 1536 - 192 = 192,
				// and left_Pos is 0 because the frame is as wide as the canvas.
				left_Pos = canvas.getWidth() / 2 - g1_d1.getWidth() / 2;
				top_Pos = canvas.getHeight() - g1_d1.getHeight()
						- (canvas.getHeight() / 10);
				
				break;
				
				case 2:
					g2_d1 = BitmapFactory.decodeResource(getResources(),
							R.drawable.g2_dance1);
					g2_d1 = Bitmap.createScaledBitmap(g2_d1, widthOfCanvas,
							heightOfCanvas, true);

					g2_d2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.g2_dance2);
					g2_d2 = Bitmap.createScaledBitmap(g2_d2, widthOfCanvas,
							heightOfCanvas, true);

					
					
					// The first frame sets the position for the whole set; every frame was scaled
					// to the same size, so they all line up.
					left_Pos = canvas.getWidth() / 2 - g2_d1.getWidth() / 2;
					top_Pos = canvas.getHeight() - g2_d1.getHeight()
							- (canvas.getHeight() / 10);
					
					
					break;
					
					
				case 3: 
					g3_d1 = BitmapFactory.decodeResource(getResources(),
							R.drawable.g3_dance1);
					g3_d1 = Bitmap.createScaledBitmap(g3_d1, widthOfCanvas,
							heightOfCanvas, true);

					g3_d2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.g3_dance2);
					g3_d2 = Bitmap.createScaledBitmap(g3_d2, widthOfCanvas,
							heightOfCanvas, true);

					g3_d3 = BitmapFactory.decodeResource(getResources(),
							R.drawable.g3_dance3);
					g3_d3 = Bitmap.createScaledBitmap(g3_d3, widthOfCanvas,
							heightOfCanvas, true);

					g3_d4 = BitmapFactory.decodeResource(getResources(),
							R.drawable.g3_dance4);
					g3_d4 = Bitmap.createScaledBitmap(g3_d4, widthOfCanvas,
							heightOfCanvas, true);
					
					
					// The same rule places set 3: horizontally centred, with its bottom edge a
					// tenth of the canvas height above the canvas bottom.
					left_Pos = canvas.getWidth() / 2 - g3_d1.getWidth() / 2;
					top_Pos = canvas.getHeight() - g3_d1.getHeight()
							- (canvas.getHeight() / 10);
					
					
					break;
				}
				
			}
		}


		/**
		 * Each bitmap is recycled and then set to null, so a repeated call skips it instead of
		 * recycling it twice.
		 */
		public void Clean_Bitmap() {
			
			if (currentBackgroundBitmap != null) {
				currentBackgroundBitmap.recycle();
				currentBackgroundBitmap = null;
			}
			if (background_bit != null) {
				background_bit.recycle();
				background_bit = null;
			}
			if (ganesha_bit != null) {

				ganesha_bit.recycle();
				ganesha_bit = null;
			}

		}

		@Override
		public void onDestroy() {
			System.out.println("Engine: onDestroy");
			// Stops the loop and unregisters from the same default preferences used in onCreate,
			// so neither the Handler nor the preference store keeps calling into a destroyed
			// engine.
			mHandler.removeMessages(DRAW_MSG);
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(MyWallpaperService.this);
			sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

	}
}

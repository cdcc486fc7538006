/*
 * Tests the wallpaper engine's drawing by running it against a surface that records what each
 * posted frame drew. Engine builds the service and puts the recording surface in place of the
 * engine's own holder before onCreate. Frames commits the given settings, creates the surface,
 * runs one simulated second of the main looper, and then destroys the surface. The two tests
 * compare the recorded frames with the drawing expected for a still choice, where the stored
 * background and figure never change, and for a live choice, where the figure's dance frames
 * change.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MyWallpaperServiceTest {

    /** The wallpaper's surface: of each frame posted, it keeps what was drawn. */
    static class Surface extends BaseSurfaceHolder {
        /**
         * One canvas description per unlockCanvasAndPost, kept in the order the frames were
         * posted.
         */
        final List<String> frames = new ArrayList<>();

        @Override
        public Canvas lockCanvas() {
            // Each lock hands out a fresh 60 x 100 canvas, so a description holds only that
            // frame's draws; the sizes in the expected strings come from these bounds.
            return new Canvas(Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Under the LEGACY graphics mode the shadow canvas keeps a text record of its draw
            // calls, and that text is what the tests compare.
            frames.add(shadowOf(canvas).getDescription());
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            return true;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }
    }

    /**
     * Creates the service and an engine as the wallpaper host does. Robolectric attaches no
     * window, so the engine's own surface holder has no canvas: the test's surface stands in it.
     */
    static WallpaperService.Engine Engine(Surface surface) throws ReflectiveOperationException {
        MyWallpaperService service = Robolectric.buildService(MyWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        // The engine draws through this private holder, so it must point at the recording surface
        // before onCreate, or the frames would go to a holder that has no canvas.
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, surface);
        engine.onCreate(surface);
        return engine;
    }

    /** Creates the surface and runs the engine's frames for a second. */
    static List<String> Frames(SharedPreferences.Editor settings) throws ReflectiveOperationException {
        // commit writes the preferences at once, so they are stored before the engine that reads
        // them is created.
        settings.commit();
        Surface surface = new Surface();
        WallpaperService.Engine engine = Engine(surface);
        engine.onSurfaceCreated(surface);
        // Runs every main-looper task that falls due within one simulated second; the assertion
        // below expects more than 30 frames posted in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        engine.onSurfaceDestroyed(surface);
        assertTrue(surface.frames.size() > 30);
        // The checks start from the second posted frame; the list returned is a view on
        // surface.frames.
        return surface.frames.subList(1, surface.frames.size());
    }

    static String Drawn(String drawable) {
        // Builds only the start of a resource-bitmap draw line; callers append the scaled size and
        // the filter part.
        return "Bitmap for resource:com.prilavia.dance.ganesha:drawable/" + drawable + " scaled to ";
    }

    @Test
    public void stillWallpaperDrawsTheStoredBackgroundThenFigure() throws Exception {
        // Stored indexes 4 and 6 come out as bg5 and g7, one above each index, as the expected
        // string below shows.
        List<String> frames = Frames(WallpaperChoiceTest.Preferences().edit().putBoolean("SET_WALLPAPER", true)
                .putInt("BACKGROUNG_IMAGE_NO", 4).putInt("GANESHA_IMAGE_NO", 6));
        for (String frame : frames) {
            // Every frame is the same: the bitmap header, then the background and then the figure,
            // each scaled to the full 60 x 100.
            assertEquals("Bitmap (60 x 100)\n" + Drawn("bg5") + "60 x 100 with filter true\n"
                    + Drawn("g7") + "60 x 100 with filter true", frame);
        }
    }

    @Test
    public void liveWallpaperDrawsTheChangingDanceFramesOfTheChosenFigure() throws Exception {
        List<String> frames = Frames(WallpaperChoiceTest.Preferences().edit().putBoolean("SET_WALLPAPER", false)
                .putInt("SETECTED_LWP", 3).putString(WallpaperSettingsActivity.wallpaper_animation_speed_key, "7"));
        // The animator steps once a frame from 40 down by the run speed of setting 7, 1; its
        // value picks the frame in bands of 10.
        for (int i = 0; i < 40; i++) {
            // Worked values: i 0 gives 39, so dance2; i 15 gives 24, so dance3; i 25 gives 14, so
            // dance4; i 35 gives 4, which falls back to dance3.
            int value = 39 - i;
            String dance = value > 30 ? "g3_dance2" : value > 20 ? "g3_dance3" : value > 10 ? "g3_dance4" : "g3_dance3";
            String[] drawn = frames.get(i).split("\n");
            // Three lines: the bitmap header, the background, and the figure.
            assertEquals(3, drawn.length);
            assertEquals(Drawn("bg_1") + "60 x 100 with filter true", drawn[1]);
            // The figure is scaled to 60 x 80 and drawn at y 10, which leaves 10 pixels above and
            // 10 below it in the 100-pixel height.
            assertEquals(Drawn(dance) + "60 x 80 with filter true at (0,10)", drawn[2]);
        }
    }
}

/*
 * Tests the two wallpaper choices reached from the Others screen. The still path picks a
 * background and a figure on grid screens, stores them in the default preferences under the keys
 * spelled as shown, and redraws its previews on resume. The live path stores the chosen figure
 * number. Both paths set SET_WALLPAPER and open the live-wallpaper picker for this app's service.
 * When the device can resolve only the general chooser, the live screen opens that chooser
 * instead.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WallpaperChoiceTest {

    static SharedPreferences Preferences() {
        // These are the same default preferences that the wallpaper service test writes its
        // settings into.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void AssertLiveWallpaperPicker(Activity screen) {
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker must name this package's wallpaper service as the one to preview.
        assertEquals(new ComponentName(screen, MyWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /** Opens the grid screen through button, checks the stored mark (-1: none), taps position. */
    static void Choose(SetWallpaperActivity wallpaper, int button, Class<? extends Activity> screen, int marked, int position) {
        wallpaper.findViewById(button).performClick();
        Activity grid_screen = Screens.Next(wallpaper, screen).get();
        GridView grid = grid_screen.findViewById(R.id.gridView1);
        // Runs pending main-thread work so the grid has laid out its children before getChildAt is
        // called.
        Screens.Idle();
        // A marked value of -1 skips the check for a stored choice.
        if (marked >= 0) {
            assertEquals(View.VISIBLE, grid.getChildAt(marked).findViewById(R.id.selected_img).getVisibility());
        }
        // The position about to be tapped must not already carry the mark.
        assertEquals(View.GONE, grid.getChildAt(position).findViewById(R.id.selected_img).getVisibility());
        // Passes the position as the item id as well.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // A choice finishes the grid screen, which leads back to the wallpaper screen.
        assertTrue(grid_screen.isFinishing());
    }

    @Test
    public void stillWallpaperPreviewsChoosesAndSets() throws Exception {
        // 12 lies outside the backgrounds, so the preview falls back to bg1.
        Preferences().edit().putInt("BACKGROUNG_IMAGE_NO", 12).commit();
        ActivityController<SetWallpaperActivity> controller = Screens.FromOthers(R.id.wallpaper_btn, SetWallpaperActivity.class);
        SetWallpaperActivity wallpaper = controller.get();
        // Out of range background: bg1; unset figure: the code's default 1 shows g2.
        assertEquals(R.drawable.bg1, Screens.ResId(wallpaper.select_bg_img.getBackground()));
        assertEquals(R.drawable.g2, Screens.ResId(wallpaper.select_ganesha_img.getBackground()));

        Choose(wallpaper, R.id.select_bg_btn, SetBackgroundActivity.class, -1, 4);
        // Position 1 carries the mark because the figure's default of 1 is the stored mark when
        // nothing else is set.
        Choose(wallpaper, R.id.select_ganesha_btn, SelectGaneshaBGActivity.class, 1, 6);
        // A pause and resume makes the screen read the stored choices again and redraw its
        // previews.
        controller.pause().resume();
        assertEquals(4, Preferences().getInt("BACKGROUNG_IMAGE_NO", -1));
        assertEquals(R.drawable.bg5, Screens.ResId(wallpaper.select_bg_img.getBackground()));
        assertEquals(R.drawable.g7, Screens.ResId(wallpaper.select_ganesha_img.getBackground()));

        wallpaper.findViewById(R.id.set_wallpaper_btn).performClick();
        assertTrue(Preferences().getBoolean("SET_WALLPAPER", false));
        AssertLiveWallpaperPicker(wallpaper);
    }

    @Test
    public void liveWallpaperButtonTwoStoresItsChoice() throws Exception {
        SetLWPActivity lwp = Screens.FromOthers(R.id.lwp_btn, SetLWPActivity.class).get();
        lwp.findViewById(R.id.set_lwp2_btn).performClick();
        assertFalse(Preferences().getBoolean("SET_WALLPAPER", true));
        assertEquals(2, Preferences().getInt("SETECTED_LWP", -1));
        AssertLiveWallpaperPicker(lwp);
    }

    @Test
    public void withoutTheDirectPickerTheGeneralChooserOpens() throws Exception {
        SetLWPActivity lwp = Screens.FromOthers(R.id.lwp_btn, SetLWPActivity.class).get();
        // With activity checking on, starting an intent that no activity resolves throws. Here
        // only the chooser is registered, so the direct picker cannot be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "Chooser");
        shadowOf(lwp.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter chooses = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        // An implicit start resolves only through filters that carry the default category.
        chooses.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(lwp.getPackageManager()).addIntentFilterForActivity(chooser, chooses);
        lwp.findViewById(R.id.set_lwp3_btn).performClick();
        assertEquals(3, Preferences().getInt("SETECTED_LWP", -1));
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(lwp).getNextStartedActivity().getAction());
    }
}

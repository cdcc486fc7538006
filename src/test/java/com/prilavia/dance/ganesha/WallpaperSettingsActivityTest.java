/*
 * Opens the settings activity named in the wallpaper service's meta-data, as the wallpaper host
 * does. It checks the speed list's three values and that each one gives an engine run speed of 1,
 * 1.3 and 1.5 in turn. An engine already running takes each change, and a new engine starts from
 * the stored value. The touch box switches the running engine's touch flag off and on, and the
 * back key finishes the screen.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsActivityTest {

    /**
     * getDeclaredField searches only the engine's own concrete class, so the field named must be
     * declared there and not in a superclass.
     */
    static Object Setting(WallpaperService.Engine engine, String name) throws ReflectiveOperationException {
        Field field = engine.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(engine);
    }

    @Test
    public void settingsOpenFromTheWallpaperAndARunningEngineTakesTheChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the first wallpaper service in this package, with its meta-data loaded so
        // WallpaperInfo can read the settings activity.
        ResolveInfo wallpaper = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).get(0);
        String settings_name = new WallpaperInfo(app, wallpaper).getSettingsActivity();
        Intent open = new Intent().setComponent(new ComponentName(app.getPackageName(), settings_name));
        WallpaperSettingsActivity settings =
                Robolectric.buildActivity(WallpaperSettingsActivity.class, open).setup().get();
        // Two rows, one for each preference.
        assertEquals(2, settings.getListView().getAdapter().getCount());
        ListPreference speed = (ListPreference) settings.findPreference(WallpaperSettingsActivity.wallpaper_animation_speed_key);
        CheckBoxPreference touch = (CheckBoxPreference) settings.findPreference(WallpaperSettingsActivity.wallpaper_touch_on_off);
        assertArrayEquals(new CharSequence[] {"7", "14", "18"}, speed.getEntryValues());

        WallpaperService.Engine engine = MyWallpaperServiceTest.Engine(new MyWallpaperServiceTest.Surface());
        String[] values = {"7", "14", "18"};
        double[] run_speeds = {1, 1.3, 1.5};
        for (int i = 0; i < values.length; i++) {
            speed.setValue(values[i]);
            // Runs the main-thread work so the change reaches the engine before its field is read.
            Screens.Idle();
            assertEquals(values[i], PreferenceManager.getDefaultSharedPreferences(app)
                    .getString(WallpaperSettingsActivity.wallpaper_animation_speed_key, null));
            assertEquals(run_speeds[i], (double) Setting(engine, "animation_run_Speed"), 0);
        }
        WallpaperService.Engine restarted = MyWallpaperServiceTest.Engine(new MyWallpaperServiceTest.Surface());
        // This engine is created after 18 was stored, so it starts at 1.5.
        assertEquals(1.5, (double) Setting(restarted, "animation_run_Speed"), 0);
        touch.setChecked(false);
        Screens.Idle();
        // Reads the first engine, which is still running and takes the change.
        assertEquals(false, Setting(engine, "touch_on_off"));
        touch.setChecked(true);
        Screens.Idle();
        assertEquals(true, Setting(engine, "touch_on_off"));

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }
}

package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Walks the screens the way the app joins them. */
final class Screens {

    /** Starts the activity of the manifest's MAIN/LAUNCHER intent, as a launcher does. */
    static Activity Launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Sets up the screen that from started last, checking that it is screen. */
    static <T extends Activity> ActivityController<T> Next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static void GrantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** From the launcher through its button to Home. */
    static ActivityController<HomeActivity> Home() throws ClassNotFoundException {
        Activity start = Launch();
        start.findViewById(R.id.start_btn).performClick();
        return Next(start, HomeActivity.class);
    }

    /** From the launcher through Home's button with the given id, permissions granted. */
    static Activity FromHome(int button) throws ClassNotFoundException {
        HomeActivity home = Home().get();
        GrantPermissions();
        home.findViewById(button).performClick();
        return home;
    }

    static OthersActivity Others() throws ClassNotFoundException {
        return Next(FromHome(R.id.bt_lwp), OthersActivity.class).get();
    }

    /** From the launcher through Home and Others' button with the given id to screen. */
    static <T extends Activity> ActivityController<T> FromOthers(int button, Class<T> screen)
            throws ClassNotFoundException {
        OthersActivity others = Others();
        others.findViewById(button).performClick();
        return Next(others, screen);
    }

    static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int ResId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}

/*
 * Checks Home's two buttons: once permissions are granted they open the figure choice and the
 * Others screen, and with permissions denied neither does anything. It also checks that back from
 * Home finishes both Home and the original start screen, then starts a fresh StartActivity.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startOpensTheFigureChoiceWithPermissionsGranted() throws Exception {
        Screens.Next(Screens.FromHome(R.id.bt_start), SelectGaneshaActivity.class);
    }

    @Test
    public void theOtherButtonOpensOthers() throws Exception {
        Screens.Next(Screens.FromHome(R.id.bt_lwp), OthersActivity.class);
    }

    @Test
    public void withPermissionsDeniedHomeStays() throws Exception {
        // No permission is granted here, so neither button may start a screen and Home must stay
        // open.
        HomeActivity home = Screens.Home().get();
        home.findViewById(R.id.bt_start).performClick();
        home.findViewById(R.id.bt_lwp).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void backFromHomeOpensAFreshStart() throws Exception {
        Activity start = Screens.Launch();
        start.findViewById(R.id.start_btn).performClick();
        HomeActivity home = Screens.Next(start, HomeActivity.class).get();
        home.onBackPressed();
        // StartActivity.start_activity holds the first start screen; back from Home finishes it
        // and Home itself, and the next started intent must be a new StartActivity.
        assertTrue(start.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(StartActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

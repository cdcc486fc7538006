/*
 * Starts the app the way a launcher does and checks the activity that opens, the static field
 * holding it, and its button into Home. It also checks the EEA flag kept in FastSave, which is
 * false under the default locale and true under the German qualifier.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher: the start of the app as a launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Prints the text of every TextView in the tree, depth first, and asserts nothing.
     */
    static void PrintTexts(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PrintTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void launcherShowsStartAndItsButtonOpensHome() throws Exception {
        Activity start = Screens.Launch();
        PrintTexts(start.getWindow().getDecorView());

        assertTrue(start instanceof StartActivity);
        assertEquals(start, StartActivity.start_activity);
        start.findViewById(R.id.start_btn).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // FastSave.getInstance throws until init has run, so this line also shows that launching
        // initialised it.
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aUserInGermanyIsAnEeaUser() throws Exception {
        Screens.Launch();
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER"));
    }
}

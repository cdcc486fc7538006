/*
 * Goes from the launcher through Home's start button to the figure selection screen, where each of
 * the three previews must show its own dance animation and have it running. Tapping the second set
 * button must then record figure two and open the editor showing that figure's normal animation.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SelectGaneshaActivityTest {

    @Test
    public void previewsDanceAndButtonTwoOpensTheEditorOnFigureTwo() throws Exception {
        // Every media source reports a 1000 ms length with no prepare delay, so the screen's
        // player works without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SelectGaneshaActivity select =
                Screens.Next(Screens.FromHome(R.id.bt_start), SelectGaneshaActivity.class).get();
        int[] previews = {R.id.select_lwp1_img, R.id.select_lwp2_img, R.id.select_lwp3_img};
        int[] dances = {R.drawable.anim_dance_ganesha1, R.drawable.anim_dance_ganesha2, R.drawable.anim_dance_ganesha3};
        for (int i = 0; i < 3; i++) {
            AnimationDrawable dance = (AnimationDrawable) ((ImageView) select.findViewById(previews[i])).getBackground();
            assertEquals(dances[i], Screens.ResId(dance));
            assertTrue(dance.isRunning());
        }

        select.findViewById(R.id.set_lwp2_btn).performClick();
        // The choice is kept in a static field and checked before the editor's intent is built
        // into an activity.
        assertEquals(2, PrilaViaHelper.ganeshaselected);
        ActivityController<EditorActivity> editor = Screens.Next(select, EditorActivity.class);
        assertEquals(R.drawable.anim_normal_ganesha2, Screens.ResId(editor.get().ganesha.getBackground()));
        editor.pause().stop().destroy();
    }
}

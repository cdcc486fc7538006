/*
 * Walks from Others to the aarti list and picks the third aarti. It checks that ShowAartiActivity
 * shows its English text in the Belgrano font, switches to the Hindi text in the MANGAL font and
 * back again, and that back finishes both screens.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AartiActivityTest {

    @Test
    public void thumbnailThreeShowsAartiThreeInEnglishAndHindi() throws Exception {
        AartiActivity aarti = Screens.FromOthers(R.id.aarti_btn, AartiActivity.class).get();
        aarti.findViewById(R.id.a3).performClick();
        // The click stores the choice in the static PrilaViaHelper.Selected_Aarti, which
        // ShowAartiActivity reads, so it must hold before that screen opens.
        assertEquals(3, PrilaViaHelper.Selected_Aarti);
        ShowAartiActivity show = Screens.Next(aarti, ShowAartiActivity.class).get();

        assertEquals(show.getString(R.string.Aarti_eng3), show.aa_txt.getText().toString());
        assertEquals(Typeface.createFromAsset(show.getAssets(), "Belgrano-Regular.ttf"), show.aa_txt.getTypeface());
        // Guards against the English text already using the Hindi font, which would let the later
        // font check pass trivially.
        assertNotEquals(Typeface.createFromAsset(show.getAssets(), "MANGAL.TTF"), show.aa_txt.getTypeface());
        show.hindi_btn.performClick();
        assertEquals(show.getString(R.string.Aarti_hindi3), show.aa_txt.getText().toString());
        assertEquals(Typeface.createFromAsset(show.getAssets(), "MANGAL.TTF"), show.aa_txt.getTypeface());
        show.eng_btn.performClick();
        assertEquals(show.getString(R.string.Aarti_eng3), show.aa_txt.getText().toString());

        // Back must finish each screen in turn, the shown aarti first and then the list.
        show.onBackPressed();
        assertTrue(show.isFinishing());
        aarti.onBackPressed();
        assertTrue(aarti.isFinishing());
    }
}

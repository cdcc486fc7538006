/*
 * Shows a menu screen whose three buttons each start another screen: the aartis, the still
 * wallpaper or the live wallpapers. All three go through one helper that starts the screen and
 * plays a slide-left transition. Going back plays the mirror slide.
 */
package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opened from HomeActivity: one button each for the aartis, the still wallpaper and the live
 * wallpapers.
 */
public class OthersActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others);

        findViewById(R.id.aarti_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenScreen(AartiActivity.class);
            }
        });
        findViewById(R.id.wallpaper_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenScreen(SetWallpaperActivity.class);
            }
        });
        findViewById(R.id.lwp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenScreen(SetLWPActivity.class);
            }
        });
    }

    /**
     * Starts the chosen screen with an explicit intent from this activity, so all three buttons
     * share one path and one transition.
     */
    private void OpenScreen(Class<? extends Activity> screen) {
        startActivity(new Intent(OthersActivity.this, screen));
        // Must run right after startActivity so the new screen enters from the right while this
        // one leaves to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished this screen, so the exit mirrors the entry:
        // this screen slides out to the right while the previous one slides in from the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

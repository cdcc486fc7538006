package com.prilavia.dance.ganesha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The launcher screen. It records whether the user is in the European Economic Area, whose users
 * are asked before ads are personalised, and its button opens HomeActivity.
 */
public class StartActivity extends Activity {

    /** The running start screen, which HomeActivity finishes before it starts a fresh one. */
    public static Activity start_activity;

    static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        start_activity = this;

        FastSave.init(getApplicationContext());
        FastSave.getInstance().saveBoolean("EEA_USER", EEA_COUNTRIES.contains(Locale.getDefault().getCountry()));

        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
}

package com.symerex.nanogps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.locator.nanogps.R;

/**
 * Hosts the create-group screen, opened from the create-or-join sheet.
 */
public class CreateGroupActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
    }
}

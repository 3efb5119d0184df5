/*
 * Bare activity that only shows the test layout when created.
 */
package com.symerex.nanogps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.locator.nanogps.R;

public class Test extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);



    }


}

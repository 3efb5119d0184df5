/*
 * Gates entry to MainActivity behind a consent toggle. The continue button starts disabled and
 * follows the toggle's checked state. When tapped, it records acceptance in PreferenceStore and
 * opens MainActivity as the only activity in a new task.
 */
package com.symerex.nanogps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PreferenceStore;

import org.locator.nanogps.R;

public class RequireActivity extends AppCompatActivity {

    public Button continueButton;
    public ToggleButton permissionToggle;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving this screen with Back records the policy as not accepted.
        PreferenceStore.setPolicyAccepted(this, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require);
        permissionToggle = findViewById(R.id.toggle_permission);
        continueButton = findViewById(R.id.continue_btn);

        // Disabled until the toggle is checked, so continue cannot be tapped before consent.
        continueButton.setClickable(false);
        continueButton.setEnabled(false);

        permissionToggle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                continueButton.setClickable(true);
                continueButton.setEnabled(true);
                continueButton.setAlpha(1f);
            }
            else
            {
                continueButton.setClickable(false);
                continueButton.setEnabled(false);
                continueButton.setAlpha(0.5f);
            }
        });

        continueButton.setOnClickListener(view -> {
            // A disabled button receives no clicks, so this check holds whenever the handler runs.
            if (continueButton.isEnabled()) {
                PreferenceStore.setPolicyAccepted(this, true);
            }
            // Clearing the task removes this screen and everything under it, so Back from
            // MainActivity does not return here.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
    }

    /**
     * Its View parameter fits a layout onClick handler; it hands the policy page to whichever app
     * handles viewing that address.
     */
    public void webViewPrivacy(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/API/terms/privacyPolicy.html")));
    }
}

/*
 * Completes a sign-up that began with a Facebook login by collecting a mobile number. onCreate
 * reads the profile values passed in the launching Intent, shows them, and wires the sign-up
 * button. That button checks the typed number, then sends the stored profile and the picker's full
 * international number to facebookSignUp. FacebookSignUpCallback receives the reply together with
 * the open busy dialog. Leaving with Back clears the stored policy acceptance and logs out of
 * Facebook.
 */
package com.symerex.nanogps;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.core.FacebookSignUpCallback;
import app.network.api.UserService;
import app.dialog.LoadingDialog;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import org.locator.nanogps.R;

public class RegisterMobileNumber extends AppCompatActivity {
    /**
     * Copied from the Intent extras in onCreate; these stay null when the Intent carries no extras
     * and are then sent as null.
     */
    public String facebookId;
    public String userName;
    public String userEmail;
    public String userImageUrl;
    public CountryCodePicker countryCodePicker;
    public TextInputEditText mobileNumberInput;
    public TextInputLayout mobileNumberLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_mobile_number);

        CircleImageView userImageImageView = findViewById(R.id.userImage_imageView);
        TextInputEditText emailInput = findViewById(R.id.email_textInputEditText);
        TextInputEditText fullNameInput = findViewById(R.id.fullName_textInputEditText);
        mobileNumberInput = findViewById(R.id.mobileNumber_textInputEditText);
        mobileNumberLayout = findViewById(R.id.mobileNumber_textInputLayout);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        // Linking the field to the picker lets getFullNumberWithPlus combine the selected country
        // code with whatever is typed here.
        countryCodePicker.registerCarrierNumberEditText(mobileNumberInput);

        Button signUpButton = findViewById(R.id.signUp_button);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            facebookId = extras.getString("id");
            userName = extras.getString("name");
            userEmail = extras.getString("email");
            userImageUrl = extras.getString("imageUrl");
            // Only the name and email are shown; the request later sends these stored strings, not
            // what the user types into the two fields.
            fullNameInput.setText(userName);
            emailInput.setText(userEmail);

            // Load the profile picture into the image view, with Glide
            Glide.with(this).load(userImageUrl).into(userImageImageView);
        }


        signUpButton.setOnClickListener(view -> {
            boolean valid = true;

            // Clears any error from an earlier tap so a now-valid number shows no leftover
            // message.
            mobileNumberLayout.setErrorEnabled(false);
            if (mobileNumberInput.getText() == null || mobileNumberInput.getText().toString().equals(""))
            {
                valid = false;
                mobileNumberLayout.setErrorEnabled(true);
                mobileNumberLayout.setError(getResources().getString(R.string.emptyMobile));
            }
            else if (mobileNumberInput.getText().toString().length() <= 9)
            {
                valid = false;
                mobileNumberLayout.setErrorEnabled(true);
                mobileNumberLayout.setError(getResources().getString(R.string.mobileNumberLessThan9Chars));
            }

            if (valid) {
                // The dialog is handed to the callback, which is left to dismiss it when the
                // request finishes.
                LoadingDialog loadingDialog = AppUtils.showBusyDialog(RegisterMobileNumber.this);
                RetrofitClient.getRetrofit().create(UserService.class).facebookSignUp(getResources().getString(R.string.facebook_app_id), facebookId, userName, countryCodePicker.getFullNumberWithPlus(), userEmail, userImageUrl).enqueue(new FacebookSignUpCallback(this, loadingDialog));
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the initial press is checked; moves and releases pass straight through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if ( v instanceof TextInputEditText || v instanceof TextInputLayout) {

                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                // Raw coordinates are screen-based, matching the global rect, so a tap anywhere
                // outside the focused field clears focus and hides the keyboard.
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {

                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if ( imm != null ) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }

        // The event is always dispatched afterwards, so the tap still reaches the view under it.
        return super.dispatchTouchEvent( event );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back undoes the policy acceptance and ends the Facebook session, so the next start
        // repeats both steps.
        PreferenceStore.setPolicyAccepted(this, false);
        LoginManager.getInstance().logOut();
    }
}

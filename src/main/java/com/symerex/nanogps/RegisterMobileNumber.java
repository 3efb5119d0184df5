package com.symerex.nanogps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import b.w.s;

import app.core.LoginCallback2;
import app.network.api.UserService;
import app.dialog.LoadingDialog;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import c.c.a.h_2;
import c.c.a.i_2;
import c.c.a.m.p.c.l_2;
import c.c.a.m.p.c.q;
import c.c.a.q.h.e_2;
import c.c.a.s.j_2;
import c.d.i0.m_2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import org.locator.nanogps.R;

public class RegisterMobileNumber extends AppCompatActivity {
    public String userId;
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
        countryCodePicker.setEditText_registeredCarrierNumber(mobileNumberInput);

        Button signUpButton = findViewById(R.id.signUp_button);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("id");
            userName = extras.getString("name");
            userEmail = extras.getString("email");
            userImageUrl = extras.getString("imageUrl");
            fullNameInput.setText(userName);
            emailInput.setText(userEmail);

            // Load the profile picture into the image view, honouring its scale type
            s.a(this,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            i_2 requestManager = c.c.a.b_2.a(this).g.a(this);
            String imageUrl = userImageUrl;
            h_2 requestBuilder = new h_2(requestManager.b_4, requestManager, Drawable.class, requestManager.c_4);
            requestBuilder.G = imageUrl;
            requestBuilder.J = true;
            j_2.a();
            s.a(userImageImageView, "Argument must not be null");
            c.c.a.q.a_2 requestOptions = requestBuilder;
            if (!c.c.a.q.a_2.b(requestBuilder.b_4, 2048) && requestBuilder.o && userImageImageView.getScaleType() != null) {
                switch (userImageImageView.getScaleType()) {
                    case CENTER_CROP:
                        requestOptions = requestBuilder.clone_2().a(l_2.c_4, new c.c.a.m.p.c.i_2());
                        break;
                    case CENTER_INSIDE:
                    case FIT_XY:
                        requestOptions = requestBuilder.clone_2().a(l_2.b, new c.c.a.m.p.c.j_2());
                        requestOptions.z = true;
                        break;
                    case FIT_CENTER:
                    case FIT_START:
                    case FIT_END:
                        requestOptions = requestBuilder.clone_2().a(l_2.a, new q());
                        requestOptions.z = true;
                        break;
                    default:
                        break;
                }
            }
            Class<?> transcodeClass = requestBuilder.D;
            e_2 target;
            if (Bitmap.class.equals(transcodeClass)) {
                target = new c.c.a.q.h.b_2(userImageImageView);
            } else {
                if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                    throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                            + ", try .as*(Class).transcode(ResourceTranscoder)");
                }
                target = new c.c.a.q.h.d_2(userImageImageView);
            }
            requestBuilder.a(target, null, requestOptions, c.c.a.s.e_2.a);
        }


        signUpButton.setOnClickListener(view -> {
            boolean valid = true;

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
                LoadingDialog loadingDialog = AppUtils.showBusyDialog(RegisterMobileNumber.this);
                RetrofitClient.getRetrofit().a(UserService.class).facebookSignUp(getResources().getString(R.string.facebook_app_id), userId, userName, countryCodePicker.getFullNumberWithPlus(), userEmail, userImageUrl).a(new LoginCallback2(this, loadingDialog));
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if ( v instanceof TextInputEditText || v instanceof TextInputLayout) {

                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {

                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if ( imm != null ) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }

        return super.dispatchTouchEvent( event );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PreferenceStore.setLoggedIn(this, false);
        m_2.b().a();
    }
}

/*
 * Email-and-password registration screen that also offers Facebook sign-in. Each field validates
 * when it loses focus, and the mobile and email validators also start server availability checks
 * whose callbacks receive this activity. Sign-up needs a network, all four validators passing,
 * both availability flags true and the terms switch on; only then does it show a busy dialog and
 * send signUp. A Facebook login result comes through onActivityResult into callbackManager, and
 * the success branch calls fetchFacebookProfile to read the profile and send facebookLogin.
 */
package com.symerex.nanogps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import app.core.CodeVerifyCallback;
import app.core.EmailCheckCallback;
import app.core.MobileCheckCallback;
import app.core.SignupCallback;
import app.core.SignupCodeCallback;
import app.network.api.UserService;
import app.dialog.LoadingDialog;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.locator.nanogps.R;

public class SignupNewActivity extends AppCompatActivity {
    public TextInputLayout mobileNumberLayout;
    public TextInputLayout passwordLayout;
    public TextInputLayout emailLayout;
    public TextInputLayout fullNameLayout;

    public TextInputEditText mobileNumberInput;
    public TextInputEditText passwordInput;
    public TextInputEditText emailInput;
    public TextInputEditText fullNameInput;

    public CountryCodePicker countryCodePicker;
    public Switch acceptTermsSwitch;

    public LoginButton facebookLoginButton;
    public CallbackManager callbackManager;

    /**
     * Stays null unless assigned from outside this class, and is passed as-is to signUp.
     */
    public String referralCode = null;
    /**
     * These start false and are not set within this class; the sign-up click refuses to proceed
     * until both are true.
     */
    public boolean mobileNumberAvailable = false;
    public boolean emailAvailable = false;

    /**
     * Holds the activity itself, assigned in onCreate.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_new);
        acceptTermsSwitch = findViewById(R.id.acceptTerms_switch);
        this.context = this;

        // Requested once when the screen is created; SignupCodeCallback gets this activity to act
        // on the reply.
        RetrofitClient.getRetrofit().create(UserService.class).getSignUpCode("code").enqueue(new SignupCodeCallback(this));

        mobileNumberLayout = findViewById(R.id.mobileNumber_textInputLayout);
        passwordLayout = findViewById(R.id.password_textInputLayout);
        emailLayout = findViewById(R.id.email_textInputLayout);
        fullNameLayout = findViewById(R.id.fullName_textInputLayout);

        mobileNumberInput = findViewById(R.id.mobileNumber_TextInputEditText);
        passwordInput = findViewById(R.id.password_textInputEditText);
        emailInput = findViewById(R.id.email_textInputEditText);
        fullNameInput = findViewById(R.id.fullName_textInputEditText);

        // Chains the keyboard's next action in the order name, email, mobile, password, then the
        // sign-up button.
        fullNameInput.setNextFocusDownId(R.id.email_textInputEditText);
        emailInput.setNextFocusDownId(R.id.mobileNumber_TextInputEditText);
        mobileNumberInput.setNextFocusDownId(R.id.password_textInputEditText);
        passwordInput.setNextFocusDownId(R.id.signUp_button);

        countryCodePicker = findViewById(R.id.countryCodePicker);
        countryCodePicker.registerCarrierNumberEditText(mobileNumberInput);

        // Validation runs on focus loss, including the loss caused by dispatchTouchEvent when the
        // user taps outside the field.
        mobileNumberInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validateMobileNumber();
            }
        });

        passwordInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validatePassword();
            }
        });

        emailInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validateEmail();
            }
        });


        fullNameInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validateFullName();
            }
        });

        Button signUpButton = findViewById(R.id.signUp_button);
        signUpButton.setOnClickListener(view -> {
            boolean valid = true;
            // With no network the field checks are skipped and only the connection dialog shows.
            if (!AppUtils.isNetworkAvailable(SignupNewActivity.this)) {
                valid = false;
                AppUtils.showErrorDialog(SignupNewActivity.this, getResources().getString(R.string.connection_failed), getSupportFragmentManager());
            } else {
                // Stops at the first failing check
                if ( !(validateFullName() && validateMobileNumber() && validateEmail() && validatePassword() && mobileNumberAvailable && emailAvailable) ) { valid = false; }
            }

            // Because the && chain stops at the first false, each tap reruns validators only up to
            // the first failure. Each passing mobile or email validator sends a fresh availability
            // request, while the flags read in the same expression still hold earlier replies,
            // since those requests finish asynchronously.
            if (valid) {
                // The terms switch is checked last, so its dialog appears only once every field
                // and availability check has passed.
                if (acceptTermsSwitch.isChecked()) {
                    LoadingDialog loadingDialog = AppUtils.showBusyDialog(SignupNewActivity.this);
                    // Sends the picker's full number including country code; the full name is
                    // validated but not part of this request. requireNonNull cannot fail here
                    // because validateEmail and validatePassword already rejected null text.
                    RetrofitClient.getRetrofit().create(UserService.class).signUp(countryCodePicker.getFullNumberWithPlus(), Objects.requireNonNull(emailInput.getText()).toString(), Objects.requireNonNull(passwordInput.getText()).toString(), referralCode)
                            .enqueue(new CodeVerifyCallback(SignupNewActivity.this, loadingDialog));
                } else {
                    AppUtils.showErrorDialog(SignupNewActivity.this, getResources().getString(R.string.youHaveToAccept), getSupportFragmentManager());
                }
            }
        });

        // Must exist before registerCallback; onActivityResult forwards login results to it.
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = findViewById(R.id.facebookLogin_loginButton);
        // Requests the email and public profile that fetchFacebookProfile then reads.
        facebookLoginButton.setPermissions(Arrays.asList("email", "public_profile"));
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchFacebookProfile(SignupNewActivity.this, loginResult.getAccessToken());

            }

            @Override
            public void onCancel() {
                // A cancelled login shows the cancel string as an error dialog.
                AppUtils.showErrorDialog(SignupNewActivity.this, getResources().getString(R.string.cancel), getSupportFragmentManager());
            }

            @Override
            public void onError(FacebookException e) {
                AppUtils.showErrorDialog(SignupNewActivity.this, e.getMessage(), getSupportFragmentManager());
            }
        });
    }

    /**
     * Static, with the activity passed in explicitly; all UI and resource access goes through that
     * reference.
     */
    public static void fetchFacebookProfile(SignupNewActivity signupNewActivity, AccessToken accessToken) {
        // Runs when the Graph "me" request completes; a null object means no profile came back,
        // and nothing further happens, with no dialog shown.
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            try {
                if (object != null) {
                    // getString throws JSONException when a field is absent, such as an account
                    // with no email. That happens before the busy dialog opens, so only the error
                    // dialog shows.
                    String fullName = object.getString("first_name") + " " + object.getString("last_name");
                    String email = object.getString("email");
                    String id = object.getString("id");
                    // The picture address is built from the id rather than requested as a field.
                    String imageUrl = "https://graph.facebook.com/" + id + "/picture?type=normal";

                    LoadingDialog loadingDialog = AppUtils.showBusyDialog(signupNewActivity);

                    // The profile values travel inside SignupCallback so its reply handling can
                    // use them without another request.
                    RetrofitClient.getRetrofit().create(UserService.class).facebookLogin(signupNewActivity.getResources().getString(R.string.facebook_app_id), id, email).enqueue(new SignupCallback(signupNewActivity, loadingDialog, id, fullName, email, imageUrl));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showErrorDialog(signupNewActivity, signupNewActivity.getString(R.string.somethingWentWrong), signupNewActivity.getSupportFragmentManager());
            }
        });
        Bundle parameters = new Bundle();
        // Limits the Graph response to the four fields the callback reads.
        parameters.putString("fields", "first_name,last_name,email,id");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * Returns true only when the number passes the local checks, and in that case also enqueues a
     * server check of it; a false result never contacts the server.
     */
    public final boolean validateMobileNumber() {
        mobileNumberLayout.setErrorEnabled(false);
        if (countryCodePicker.getFullNumberWithPlus() == null || countryCodePicker.getFullNumberWithPlus().equals(""))
        {
            mobileNumberLayout.setErrorEnabled(true);
            mobileNumberLayout.setError(getResources().getString(R.string.emptyMobile));
        }
        else if (countryCodePicker.getFullNumberWithPlus().length() <= 9)
        {
            mobileNumberLayout.setErrorEnabled(true);
            mobileNumberLayout.setError(getResources().getString(R.string.mobileNumberLessThan9Chars));
        } else {
            RetrofitClient.getRetrofit().create(UserService.class).checkMobile(countryCodePicker.getFullNumberWithPlus()).enqueue(new MobileCheckCallback(SignupNewActivity.this));
            return true;
        }
        return false;
    }

    public final boolean validatePassword() {
        passwordLayout.setErrorEnabled(false);
        if (passwordInput.getText() == null || passwordInput.getText().toString().equals(""))
        {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getResources().getString(R.string.passwordEmpty));
        }
        else if (passwordInput.getText().toString().length() <= 7)
        {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getResources().getString(R.string.passwordLessThan7Chars));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Follows the same pattern as validateMobileNumber: a local failure returns false, and a match
     * enqueues an email availability check and returns true.
     */
    public final boolean validateEmail() {
        emailLayout.setErrorEnabled(false);
        if (emailInput.getText() == null || emailInput.getText().toString().equals(""))
        {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getResources().getString(R.string.emptyEmail));
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches())
        {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getResources().getString(R.string.emailNotCorrectFormation));
        } else {
            RetrofitClient.getRetrofit().create(UserService.class).checkEmail(Objects.requireNonNull(emailInput.getText()).toString()).enqueue(new EmailCheckCallback(SignupNewActivity.this));
            return true;
        }
        return false;
    }

    public final boolean validateFullName() {
        fullNameLayout.setErrorEnabled(false);
        if (fullNameInput.getText() == null || fullNameInput.getText().toString().equals(""))
        {
            fullNameLayout.setErrorEnabled(true);
            fullNameLayout.setError(getResources().getString(R.string.fullNameEmpty));
        }
        else if (fullNameInput.getText().toString().length() <= 5)
        {
            fullNameLayout.setErrorEnabled(true);
            fullNameLayout.setError(getResources().getString(R.string.fullNameLessThan6Chars));
        } else {
            return true;
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On a press outside the focused field, clearing focus fires that field's focus listener,
        // so the field is validated as the keyboard closes.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets the login button's registered callback run; without it
        // onSuccess, onCancel and onError are never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Signature fits a layout onClick handler; opens the login screen over this one with a slide
     * animation.
     */
    public void onLoginClick(View view) {
        startActivity(new Intent(SignupNewActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // After super finishes this screen, login opens as the sole activity of a new task.
        super.onBackPressed();
        startActivity(new Intent(SignupNewActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}

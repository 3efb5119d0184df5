/*
 * Signs the user in either with a phone number and password or through Facebook, and also receives
 * Firebase dynamic links at launch. onCreate wires every view: the language label and picker,
 * focus-loss validation, the login button, and the Facebook login button. The login button checks
 * the network and both fields before it calls UserService.login. A Facebook success runs
 * fetchFacebookProfile, which reads the user's name, email and id from a Graph request and posts
 * them to UserService.facebookLogin. Server replies go to LoginCallback or FacebookLoginCallback
 * together with a busy dialog. onActivityResult must forward results to callbackManager for the
 * Facebook flow to finish, and onDestroy stops the token tracker.
 */
package com.symerex.nanogps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import app.core.DynamicLinkFailureListener;
import app.core.DynamicLinkSuccessListener;
import app.core.FacebookLoginCallback;
import app.core.LoginCallback;
import app.network.api.UserService;
import app.dialog.LanguageDialog;
import app.dialog.LoadingDialog;
import app.util.AppUtils;
import app.util.PreferenceStore;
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

public class LoginActivity extends AppCompatActivity {
    public final static String TAG = LoginActivity.class.getSimpleName();

    public TextInputLayout mobileNumberLayout, passwordLayout;
    public TextInputEditText mobileNumberEditText, passwordEditText;
    public TextView signUpTextView, forgotPasswordTextView;
    public CountryCodePicker countryCodePicker;

    public CallbackManager callbackManager;
    public LoginButton facebookLoginButton;
    public AccessTokenTracker accessTokenTracker;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;

        // receive the dynamic link in the app
        Task<PendingDynamicLinkData> task = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        // Listeners registered with the activity are removed automatically when it stops, so a
        // late result does not reach a stopped screen.
        task.addOnSuccessListener(this, new DynamicLinkSuccessListener(this));
        task.addOnFailureListener(this, new DynamicLinkFailureListener(this));

        //Choose Language
        TextView languageTextView = findViewById(R.id.language_textView);
        // Stored language codes 1 to 7 each pick a label, and any other value shows English; for
        // example, a stored 3 shows the Spanish label.
        switch (PreferenceStore.getLanguage(this)) {
            case 1: {
                languageTextView.setText(getResources().getString(R.string.arabic_language));
                break;
            }
            case 2: {
                languageTextView.setText(getResources().getString(R.string.french_language));
                break;
            }
            case 3: {
                languageTextView.setText(getResources().getString(R.string.spanish_language));
                break;
            }
            case 4: {
                languageTextView.setText(getResources().getString(R.string.turkish_language));
                break;
            }
            case 5: {
                languageTextView.setText(getResources().getString(R.string.russian_language));
                break;
            }
            case 6: {
                languageTextView.setText(getResources().getString(R.string.german_language));
                break;
            }
            case 7: {
                languageTextView.setText(getResources().getString(R.string.danish_language));
                break;
            }
            default: {
                languageTextView.setText(getResources().getString(R.string.english_language));
                break;
            }
        }
        LinearLayout languageLinearLayout = findViewById(R.id.chooseLanguage_linearLayout);
        languageLinearLayout.setOnClickListener(v -> {
            Dialog languageDialog = new LanguageDialog(this);
            languageDialog.setCancelable(true);
            // With a transparent window background, only the dialog's own layout is visible, not
            // the default dialog frame.
            Objects.requireNonNull(languageDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            languageDialog.show();
        });

        //Set mobile Number and password validation
        mobileNumberLayout = findViewById(R.id.mobileNumber_textInputLayout);
        passwordLayout = findViewById(R.id.password_textInputLayout);
        mobileNumberEditText = findViewById(R.id.mobileNumber_TextInputEditText);
        passwordEditText = findViewById(R.id.password_textInputEditText);
        forgotPasswordTextView = findViewById(R.id.forgetPassowrd_textView);
        forgotPasswordTextView.setOnClickListener(v -> startActivity(new Intent(this, ForgetPasswordActivity.class)));

        countryCodePicker = findViewById(R.id.countryCodePicker);
        // Registering the edit text lets getFullNumberWithPlus later combine the chosen country
        // code with the typed digits.
        countryCodePicker.registerCarrierNumberEditText(mobileNumberEditText);
        // Each field is validated when it loses focus, so its error appears as the user leaves it
        // and not on every keystroke.
        mobileNumberEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                validateMobileNumber();
        });
        passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                validatePassword();
        });
        Button loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(v -> {
            boolean isValid = false;
            // When offline, only the error dialog is shown and neither field is checked. The &&
            // short-circuits, so if the mobile number fails, the password is not validated and its
            // error stays hidden for now.
            boolean networkAvailable = AppUtils.isNetworkAvailable(LoginActivity.this);
            if (networkAvailable) {
                if (validateMobileNumber() && validatePassword())
                    isValid = true;
            } else
                AppUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.connection_failed), getSupportFragmentManager());
            if (isValid) {
                String mobileNumber = countryCodePicker.getFullNumberWithPlus();
                String password = Objects.requireNonNull(passwordEditText.getText()).toString();
                // The busy dialog goes to LoginCallback together with the activity; the callback
                // receives the server reply.
                LoadingDialog loadingDialog = AppUtils.showBusyDialog(this);

                UserService userService = RetrofitClient.getRetrofit().create(UserService.class);
                userService.login(mobileNumber, password).enqueue(new LoginCallback(this, loadingDialog));
            }
        });

        signUpTextView = findViewById(R.id.signUp_textView);
        signUpTextView.setOnClickListener(v -> {
            startActivity(new Intent(this, SignupNewActivity.class));
        });

        //*********************自前の処理で↑

        //*********************FB_SDK 使う処理↓

        callbackManager = CallbackManager.Factory.create();

        facebookLoginButton = findViewById(R.id.facebookLogin_loginButton);
        facebookLoginButton.setPermissions(Arrays.asList("email", "public_profile"));
        // A successful login yields only an access token; the profile is fetched separately before
        // the server is called.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchFacebookProfile(LoginActivity.this, loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                AppUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.cancel), getSupportFragmentManager());
            }

            @Override
            public void onError(FacebookException error) {
                AppUtils.showErrorDialog(LoginActivity.this, getString(R.string.somethingWentWrong), getSupportFragmentManager());
            }
        });
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // A null current token means the Facebook session ended, so the login manager is
                // logged out too, keeping both in step.
                if (currentAccessToken == null) {
                    Log.v("login", "onCurrentAccessTokenChanged : " + oldAccessToken + "//" + currentAccessToken);
                    LoginManager.getInstance().logOut();
                }
            }
        };
        accessTokenTracker.startTracking();
    }

    /**
     * Clears the previous error first, so a corrected value hides it. Only the typed text is
     * counted, without the country code: 9 characters fail and 10 pass.
     */
    public final boolean validateMobileNumber() {
        mobileNumberLayout.setErrorEnabled(false);
        if (mobileNumberEditText.getText() == null || mobileNumberEditText.getText().toString().equals("")) {
            mobileNumberLayout.setErrorEnabled(true);
            mobileNumberLayout.setError(getResources().getString(R.string.emptyMobile));
            return false;
        }
        if (mobileNumberEditText.getText().toString().length() <= 9) {
            mobileNumberLayout.setErrorEnabled(true);
            mobileNumberLayout.setError(getResources().getString(R.string.mobileNumberLessThan9Chars));
            return false;
        }
        return true;
    }

    /**
     * Follows the same pattern as validateMobileNumber: empty text fails first, then anything of 7
     * characters or fewer, so a password needs at least 8 characters.
     */
    public final boolean validatePassword() {
        passwordLayout.setErrorEnabled(false);
        if (passwordEditText.getText() == null || passwordEditText.getText().toString().equals("")) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getResources().getString(R.string.passwordEmpty));
            return false;
        }
        if (passwordEditText.getText().toString().length() <= 7) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getResources().getString(R.string.passwordLessThan7Chars));
            return false;
        }
        return true;
    }

    //Hide the keyboard after touch outside the EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down is checked, and its raw screen coordinates are compared with the
        // focused field's global visible rectangle. The event is always passed on, so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof TextInputEditText || v instanceof TextInputLayout) {
                android.graphics.Rect outRect = new android.graphics.Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Opens sign-up like signUpTextView, but with a slide-in-left enter animation; the View
     * argument is not used.
     */
    public void goSignUp(View view) {
        startActivity(new Intent(this, SignupNewActivity.class));
        overridePendingTransition(R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Static, so it reaches the views and the fragment manager through the activity passed in. A
     * null user ends silently with no dialog. A missing name, email or id makes getString throw
     * JSONException, which shows the generic error. The picture URL is built from the id alone.
     */
    public static void fetchFacebookProfile(final LoginActivity activity, AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken, (user, response) -> {
            if (user != null) {
                try {

                    String name = user.getString("first_name") + " " + user.getString("last_name");
                    String email = user.getString("email");
                    String id = user.getString("id");
                    String imageUrl = "https://graph.facebook.com/" + id + "/picture?type=normal";
                    LoadingDialog loadingDialog = AppUtils.showBusyDialog(activity);
                    UserService userService = RetrofitClient.getRetrofit().create(UserService.class);
                    userService.facebookLogin(activity.getResources().getString(R.string.facebook_app_id), id, email)
                            .enqueue(new FacebookLoginCallback(activity, loadingDialog, id, name, email, imageUrl));


                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showErrorDialog(activity, activity.getString(R.string.somethingWentWrong), activity.getSupportFragmentManager());
                }
            }
        });
        Bundle parameters = new Bundle();
        // Requests exactly the four fields the callback reads, since the Graph API returns only
        // the fields asked for.
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook login button's result arrives here; without forwarding it to
        // callbackManager, the registered FacebookCallback never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker started in onCreate, so it receives no token changes after the
        // activity is gone.
        accessTokenTracker.stopTracking();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the whole process ends, not just this activity.
        System.exit(0);
    }

    public void webViewPrivacy(View view) {

        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://vendor.example/API/terms/privacyPolicy.html")));

    }

    public void webViewTerms(View view) {

        // Language code 1, the one labelled Arabic in onCreate, opens one terms page; every other
        // code opens the other page.
        if (PreferenceStore.getLanguage(context) == 1) {


            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://vendor.example/API/terms/ar.php")));

        } else {

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://vendor.example/API/terms/en.php")));
        }
    }
}

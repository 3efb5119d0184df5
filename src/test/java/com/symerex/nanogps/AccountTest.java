package com.symerex.nanogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;


import app.network.api.UserService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.facebook.AccessToken;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.locator.nanogps.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The account jobs: start routing, log in, sign up, the intro and policy, Facebook, the forgotten password,
 * the language and invite links at start.
 */
public class AccountTest extends AppTestBase {

    static SplashScreen launch(Intent intent) {
        return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
    }

    @Test
    public void startRoutesByStoredUserAndPolicy() throws IOException {
        nextScreen(launch(new Intent()), LoginActivity.class);

        String id = signUp("+201001112223", "start@example.com", "password1");
        PreferenceStore.saveUserId(context(), id);
        nextScreen(launch(new Intent()), MainActivity.class);

        PreferenceStore.setPolicyAccepted(context(), false);
        nextScreen(launch(new Intent()), RequireActivity.class);
    }

    @Test
    public void noNetworkShowsPanelWhoseTryAgainRestarts() throws IOException {
        PreferenceStore.saveUserId(context(), signUp("+201001112224", "offline@example.com", "password1"));
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = launch(new Intent());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.contianer_no_internet).getVisibility());
        click(splash, R.id.tryAgain);
        Intent restart = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void storedLanguageIsAppliedAtProcessStart() {
        PreferenceStore.saveLanguage(context(), 1);
        ((MyApplication) context()).onCreate();
        assertEquals("ar", context().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void logInWithMobileAndPassword() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.emptyMobile), ((TextInputLayout) login.findViewById(R.id.mobileNumber_textInputLayout)).getError());

        type(login, R.id.mobileNumber_TextInputEditText, "1001112225");
        type(login, R.id.password_textInputEditText, "password1");
        String mobile = ((CountryCodePicker) login.findViewById(R.id.countryCodePicker)).getFullNumberWithPlus();
        String id = signUp(mobile, "login@example.com", "password1");

        type(login, R.id.password_textInputEditText, "wrongpassword");
        click(login, R.id.login_button);
        await(() -> errorShown(login) != null);
        assertEquals(login.getString(R.string.wrongMobileOrPassword), errorShown(login));

        type(login, R.id.password_textInputEditText, "password1");
        click(login, R.id.login_button);
        nextScreen(login, IntroActivity.class);
        assertEquals(id, PreferenceStore.getUserId(context()));
    }

    @Test
    public void signUpChecksFieldsThenOpensIntroWithTheNameInTheProfile() throws IOException {
        signUp("+201001112226", "taken@example.com", "password1");
        SignupNewActivity signup = Robolectric.buildActivity(SignupNewActivity.class).setup().get();
        await(() -> signup.referralCode != null);
        assertEquals(14, signup.referralCode.length());

        type(signup, R.id.fullName_textInputEditText, "Sam Tester");
        type(signup, R.id.email_textInputEditText, "taken@example.com");
        type(signup, R.id.mobileNumber_TextInputEditText, "1001112227");
        type(signup, R.id.password_textInputEditText, "password1");
        ((android.widget.Switch) signup.findViewById(R.id.acceptTerms_switch)).setChecked(true);
        click(signup, R.id.signUp_button);
        await(() -> signup.emailLayout.getError() != null);
        assertEquals(signup.getString(R.string.emailAlreadyRegistered), signup.emailLayout.getError());

        type(signup, R.id.email_textInputEditText, "new@example.com");
        click(signup, R.id.signUp_button);
        await(() -> signup.emailAvailable && signup.mobileNumberAvailable);
        click(signup, R.id.signUp_button);
        nextScreen(signup, IntroActivity.class);
        await(() -> "Sam Tester".equals(profileName(PreferenceStore.getUserId(context()))));
    }

    private static String profileName(String userId) {
        try {
            return RetrofitClient.getRetrofit().create(UserService.class).getProfile(userId).execute().body().user.getName();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void signUpOfflineShowsConnectionFailed() {
        SignupNewActivity signup = Robolectric.buildActivity(SignupNewActivity.class).setup().get();
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(signup, R.id.signUp_button);
        await(() -> errorShown(signup) != null);
        assertEquals(signup.getString(R.string.connection_failed), errorShown(signup));
    }

    @Test
    public void introSlidesThenPolicyAcceptedOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Button next = intro.findViewById(R.id.btn_next);
        next.performClick();
        next.performClick();
        assertEquals(intro.getString(R.string.start), next.getText().toString());
        next.performClick();
        RequireActivity policy = nextScreen(intro, RequireActivity.class);

        assertTrue(!policy.findViewById(R.id.continue_btn).isEnabled());
        ((ToggleButton) policy.findViewById(R.id.toggle_permission)).setChecked(true);
        PreferenceStore.setPolicyAccepted(context(), false);
        click(policy, R.id.continue_btn);
        nextScreen(policy, MainActivity.class);
        assertTrue(PreferenceStore.isPolicyAccepted(context()));
    }

    @Test
    public void facebookLoginRegistersWithMobileNumber() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.facebookLogin_loginButton);
        await(() -> errorShown(login) != null);
        assertEquals(login.getString(R.string.cancel), errorShown(login));

        AccessToken.setTestAccount("fb-7", "Ann", "Lee", "ann@example.com");
        click(login, R.id.facebookLogin_loginButton);
        RegisterMobileNumber register = nextScreen(login, RegisterMobileNumber.class);
        assertEquals("Ann Lee", ((android.widget.TextView) register.findViewById(R.id.fullName_textInputEditText)).getText().toString());
        type(register, R.id.mobileNumber_textInputEditText, "1001112228");
        click(register, R.id.signUp_button);
        nextScreen(register, IntroActivity.class);

        SignupNewActivity signup = Robolectric.buildActivity(SignupNewActivity.class).setup().get();
        click(signup, R.id.facebookLogin_loginButton);
        nextScreen(signup, MainActivity.class);
    }

    @Test
    public void facebookProfileWithoutEmailShowsAnErrorThatOutlivesRotation() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        AccessToken.setTestAccount("fb-8", "Bo", "Ray", null);
        click(controller.get(), R.id.facebookLogin_loginButton);
        await(() -> errorShown(controller.get()) != null);
        String error = controller.get().getString(R.string.somethingWentWrong);
        assertEquals(error, errorShown(controller.get()));
        controller.recreate();
        assertEquals(error, errorShown(controller.get()));
    }

    @Test
    public void forgottenPasswordIsAskedForByMobileAndEmail() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgetPassowrd_textView);
        ForgetPasswordActivity forget = nextScreen(login, ForgetPasswordActivity.class);
        type(forget, R.id.mobileNumber_TextInputEditText, "1001112229");
        String mobile = ((CountryCodePicker) forget.findViewById(R.id.countryCodePicker)).getFullNumberWithPlus();
        signUp(mobile, "forget@example.com", "password1");

        type(forget, R.id.email_textInputEditText, "other@example.com");
        click(forget, R.id.send_button);
        await(() -> errorShown(forget) != null);

        type(forget, R.id.email_textInputEditText, "forget@example.com");
        click(forget, R.id.send_button);
        await(forget::isFinishing);
        assertEquals(forget.getString(R.string.passwordResetSent), lastToast());
    }

    @Test
    public void languageChosenOnLoginIsStoredAndRestartsInIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.chooseLanguage_linearLayout);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.frenchLanguage_linearLayout).performClick();
        assertEquals(2, PreferenceStore.getLanguage(context()));
        assertEquals("fr", login.getResources().getConfiguration().locale.getLanguage());
        LoginActivity french = nextScreen(nextScreen(login, SplashScreen.class), LoginActivity.class);
        assertEquals("Se connecter", ((Button) french.findViewById(R.id.login_button)).getText().toString());
    }

    @Test
    public void inviteLinkOpenedAtStartIsKeptForTheJoinScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?link=https://www.app.example/?code=AB12CD"));
        launch(link);
        await(() -> AppUtils.pendingJoinCode.equals("AB12CD"));

        AppUtils.pendingJoinCode = "";
        Robolectric.buildActivity(LoginActivity.class, link).setup();
        await(() -> AppUtils.pendingJoinCode.equals("AB12CD"));
    }
}

package app.core;

import app.util.AppUtils;

import com.symerex.nanogps.SignupNewActivity;

import m.c0;
import m.d_2;
import m.f_2;

import org.locator.nanogps.R;

/**
 * Applies the server's verdict on a mobile number to the sign-up form.
 */
public class MobileCheckCallback implements f_2<String> {
    public final SignupNewActivity activity;

    public MobileCheckCallback(SignupNewActivity userSignUp) {
        this.activity = userSignUp;
    }

    @Override
    public void a(d_2<String> call, c0<String> response) {
        // Only a reply passing both checks, with 200, is read. Anything else leaves termsAccepted
        // unchanged.
        if (response.b() && response.a() == 200) {
            if (response.b != null) {
                // Matched ignoring case. "msg1" sets termsAccepted, "msg2" marks the number taken
                // on the field, and any other text opens an error dialog.
                if (response.b.equalsIgnoreCase("msg1")) {
                    activity.termsAccepted = true;
                } else if (response.b.equalsIgnoreCase("msg2")) {
                    activity.termsAccepted = false;
                    activity.mobileNumberLayout.setErrorEnabled(true);
                    activity.mobileNumberLayout.setError(activity.getResources().getString(R.string.mobileNumberAlreadyRegistered));
                } else {
                    activity.termsAccepted = false;
                    AppUtils.showErrorDialog(activity, response.b, activity.getSupportFragmentManager());
                }
            }
        }
    }

    @Override
    public void a(d_2<String> call, Throwable error) {
        AppUtils.showErrorDialog(activity, error.getMessage(), activity.getSupportFragmentManager());
    }
}

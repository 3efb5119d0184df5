package app.core;

import android.widget.Toast;

import app.util.AppUtils;

import com.symerex.nanogps.SignupNewActivity;

import m.c0;
import m.d_2;
import m.f_2;

import org.locator.nanogps.R;

/**
 * Applies the server's verdict on an email address to the sign-up form.
 */
public class EmailCheckCallback implements f_2<String> {
    public final SignupNewActivity activity;

    public EmailCheckCallback(SignupNewActivity userSignUp) {
        this.activity = userSignUp;
    }

    @Override
    public void a(d_2<String> call, c0<String> response) {
        if (response.b() && response.a() == 200) {
            if (response.b != null) {
                // Matched ignoring case. "msg1" sets sessionActive and "msg2" clears it and marks
                // the field. Other text opens an error dialog and leaves sessionActive as it was.
                if (response.b.equalsIgnoreCase("msg1")) {
                    activity.sessionActive = true;
                } else if (response.b.equalsIgnoreCase("msg2")) {
                    activity.sessionActive = false;
                    activity.emailLayout.setErrorEnabled(true);
                    activity.emailLayout.setError(activity.getResources().getString(R.string.emailAlreadyRegistered));
                } else {
                    AppUtils.showErrorDialog(activity, response.b, activity.getSupportFragmentManager());
                }
            }
        }
    }

    @Override
    public void a(d_2<String> call, Throwable error) {
        // A failed call only shows a generic toast and leaves sessionActive unchanged.
        Toast.makeText(activity, activity.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
    }
}

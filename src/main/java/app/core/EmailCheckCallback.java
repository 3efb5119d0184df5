package app.core;

import android.widget.Toast;

import app.util.AppUtils;

import com.symerex.nanogps.SignupNewActivity;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

/**
 * Applies the server's verdict on an email address to the sign-up form.
 */
public class EmailCheckCallback implements Callback<String> {
    public final SignupNewActivity activity;

    public EmailCheckCallback(SignupNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful() && response.code() == 200) {
            if (response.body() != null) {
                // Matched ignoring case. "msg1" sets emailAvailable and "msg2" clears it and marks
                // the field. Other text opens an error dialog and leaves emailAvailable as it was.
                if (response.body().equalsIgnoreCase("msg1")) {
                    activity.emailAvailable = true;
                } else if (response.body().equalsIgnoreCase("msg2")) {
                    activity.emailAvailable = false;
                    activity.emailLayout.setErrorEnabled(true);
                    activity.emailLayout.setError(activity.getResources().getString(R.string.emailAlreadyRegistered));
                } else {
                    AppUtils.showErrorDialog(activity, response.body(), activity.getSupportFragmentManager());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable error) {
        // A failed call only shows a generic toast and leaves emailAvailable unchanged.
        Toast.makeText(activity, activity.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
    }
}

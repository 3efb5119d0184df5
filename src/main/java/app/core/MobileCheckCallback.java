package app.core;

import app.util.AppUtils;

import com.symerex.nanogps.SignupNewActivity;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

/**
 * Applies the server's verdict on a mobile number to the sign-up form.
 */
public class MobileCheckCallback implements Callback<String> {
    public final SignupNewActivity activity;

    public MobileCheckCallback(SignupNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Only a reply passing both checks, with 200, is read. Anything else leaves mobileNumberAvailable
        // unchanged.
        if (response.isSuccessful() && response.code() == 200) {
            if (response.body() != null) {
                // Matched ignoring case. "msg1" sets mobileNumberAvailable, "msg2" marks the number taken
                // on the field, and any other text opens an error dialog.
                if (response.body().equalsIgnoreCase("msg1")) {
                    activity.mobileNumberAvailable = true;
                } else if (response.body().equalsIgnoreCase("msg2")) {
                    activity.mobileNumberAvailable = false;
                    activity.mobileNumberLayout.setErrorEnabled(true);
                    activity.mobileNumberLayout.setError(activity.getResources().getString(R.string.mobileNumberAlreadyRegistered));
                } else {
                    activity.mobileNumberAvailable = false;
                    AppUtils.showErrorDialog(activity, response.body(), activity.getSupportFragmentManager());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable error) {
        AppUtils.showErrorDialog(activity, error.getMessage(), activity.getSupportFragmentManager());
    }
}

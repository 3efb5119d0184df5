package app.core;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.LoadingDialog;
import app.util.AppUtils;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles the login reply. The user id signs the user in as after sign-up; "msg1" (no user has
 * that mobile number) and "msg2" (wrong password) are shown in the error sheet.
 */
public class LoginCallback extends CodeVerifyCallback {

    public LoginCallback(AppCompatActivity activity, LoadingDialog loadingDialog) {
        super(activity, loadingDialog);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if ("msg1".equalsIgnoreCase(response.body()) || "msg2".equalsIgnoreCase(response.body())) {
            loadingDialog.dismiss();
            AppUtils.showErrorDialog(activity, activity.getString(R.string.wrongMobileOrPassword), activity.getSupportFragmentManager());
        } else {
            super.onResponse(call, response);
        }
    }
}

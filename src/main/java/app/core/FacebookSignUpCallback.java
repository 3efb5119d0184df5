package app.core;

import app.dialog.LoadingDialog;
import app.util.AppUtils;

import com.symerex.nanogps.RegisterMobileNumber;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles the reply to a Facebook registration with a mobile number. The user id signs the user
 * in; "msg2" means the number belongs to another account.
 */
public class FacebookSignUpCallback extends CodeVerifyCallback {

    public FacebookSignUpCallback(RegisterMobileNumber activity, LoadingDialog loadingDialog) {
        super(activity, loadingDialog);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if ("msg2".equalsIgnoreCase(response.body())) {
            loadingDialog.dismiss();
            AppUtils.showErrorDialog(activity, activity.getString(R.string.mobileNumberAlreadyRegistered), activity.getSupportFragmentManager());
        } else {
            super.onResponse(call, response);
        }
    }
}

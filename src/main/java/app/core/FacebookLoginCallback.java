package app.core;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.LoadingDialog;

import com.symerex.nanogps.RegisterMobileNumber;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles the Facebook login reply. A known account's user id signs the user in; "msg1" (no
 * account for this Facebook id) asks for a mobile number to register with.
 */
public class FacebookLoginCallback extends CodeVerifyCallback {
    public final String id;
    public final String name;
    public final String email;
    public final String imageUrl;

    public FacebookLoginCallback(AppCompatActivity activity, LoadingDialog loadingDialog, String id, String name, String email, String imageUrl) {
        super(activity, loadingDialog);
        this.id = id;
        this.name = name;
        this.email = email;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if ("msg1".equalsIgnoreCase(response.body())) {
            loadingDialog.dismiss();
            activity.startActivity(new Intent(activity, RegisterMobileNumber.class)
                    .putExtra("id", id).putExtra("name", name).putExtra("email", email).putExtra("imageUrl", imageUrl));
        } else {
            super.onResponse(call, response);
        }
    }
}

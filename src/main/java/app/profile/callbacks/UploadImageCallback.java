/*
 * Handles the reply to a profile image upload. It closes the loading dialog, then turns the
 * server's String code into user feedback. msg1 clears the cached AppUtils.currentUser, shows a
 * success toast and shows the uploaded image decoded from the local imagePath. msg2 to msg4 show a
 * generic error, and msg5 shows an invalid-image message. A network failure prints the stack trace
 * and shows the generic error.
 */
package app.profile.callbacks;

import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.dialog.LoadingDialog;
import app.util.AppUtils;

import com.symerex.nanogps.fragment.settingFragments.profileFragments.UploadProfileImageFragment;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * upload profile image response callback
 */

public class UploadImageCallback implements Callback<String> {

    public final LoadingDialog dialog;
    /**
     * Local path of the uploaded file. It is decoded only after msg1, so the image view changes
     * only when the server accepts the upload.
     */
    public final String imagePath;
    public final UploadProfileImageFragment fragment;

    public UploadImageCallback(UploadProfileImageFragment fragment, LoadingDialog dialog, String imagePath) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.imagePath = imagePath;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        dialog.dismiss();
        // Only HTTP 200 with a non-null body gets any message. Other 2xx codes such as 201,
        // non-2xx codes and empty bodies just close the dialog.
        if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
            if (response.body().equalsIgnoreCase("msg1")) {
                AppUtils.currentUser = null;
                Toast.makeText(fragment.getContext(), R.string.imageUploadedSuccessfully, Toast.LENGTH_SHORT).show();
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that
                // null is passed straight to setImageBitmap.
                fragment.profileImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            } else if (response.body().equalsIgnoreCase("msg2") || response.body().equalsIgnoreCase("msg3") || response.body().equalsIgnoreCase("msg4")) {
                Toast.makeText(fragment.getContext(), R.string.somethingWentWrong, Toast.LENGTH_SHORT).show();
            } else if (response.body().equalsIgnoreCase("msg5")) {
                Toast.makeText(fragment.context, R.string.invalidImage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        dialog.dismiss();
        throwable.printStackTrace();
        Toast.makeText(fragment.getContext(), R.string.somethingWentWrong, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Handles the String reply of a profile update, where the body msg1 means success. The loading
 * dialog always closes first. On msg1 the cached AppUtils.currentUser is cleared and the screen
 * navigates back. Any other 2xx body also navigates back but adds an error toast. Non-2xx
 * responses keep the screen and show an error toast.
 */
package app.profile.callbacks;

import android.widget.Toast;

import app.dialog.LoadingDialog;
import app.util.AppUtils;

import com.symerex.nanogps.fragment.settingFragments.profileFragments.UpdateProfileInfoFragment;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback request when returned msg1
 */

public class ProfileUpdateMsgCallback implements Callback<String> {

    public final LoadingDialog dialog;
    public final UpdateProfileInfoFragment fragment;

    public ProfileUpdateMsgCallback(UpdateProfileInfoFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Dismissing before any branch closes the dialog on every response path.
        dialog.dismiss();
        if (response.isSuccessful()) {
            // The comparison ignores case, so MSG1 also counts; a null body takes the else branch.
            if (response.body() != null && response.body().equalsIgnoreCase("msg1")) {
                // The cached user is cleared only on success and left as it is otherwise.
                AppUtils.currentUser = null;
                fragment.navController.navigateUp();
            } else {
                // Leaves the screen even on an unexpected body, then reports the error.
                fragment.navController.navigateUp();
                Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
        // An error status is reported, and the screen stays for another try.
        if (!response.isSuccessful()) Toast.makeText(fragment.context, R.string.somethingWentWrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        // Here the toast comes before the dialog is dismissed, the reverse of the order in
        // onResponse.
        Toast.makeText(fragment.context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}

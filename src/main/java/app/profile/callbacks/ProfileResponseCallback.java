/*
 * Handles the reply to a profile load for the edit-profile screen. On HTTP 200, if the body holds
 * a user with an id, it stores that user and the package in the shared AppUtils fields and asks
 * the fragment to refresh its views. Other 2xx codes and network failures show a connection
 * time-out dialog through the fragment's child fragment manager.
 */
package app.profile.callbacks;

import app.util.AppUtils;

import com.symerex.nanogps.fragment.settingFragments.profileFragments.EditProfileFragment;
import com.symerex.nanogps.model.responseModel.UserProfilePackageResponseModel;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Load Profile request callback
 */

public class ProfileResponseCallback implements Callback<UserProfilePackageResponseModel> {

    /**
     * Supplies the context and child fragment manager for dialogs and is the target passed to
     * refreshViews.
     */
    public final EditProfileFragment fragment;

    public ProfileResponseCallback(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<UserProfilePackageResponseModel> call, Response<UserProfilePackageResponseModel> response) {
        // Non-2xx responses skip this block entirely, with no dialog and no update.
        if (response.isSuccessful()) {

            // isSuccessful covers 200 to 299, so a 204, for example, lands in the else branch and
            // shows the time-out dialog.
            if (response.code() == 200) {

                // A null body or a user without an id leaves the shared state and views unchanged,
                // with no message.
                if (response.body() != null && response.body().getUser().getId() != null) {
                    AppUtils.currentUser = response.body().getUser();
                    AppUtils.userPackage = response.body().getUserPackage();
                    // Runs only after both shared fields are assigned.
                    EditProfileFragment.refreshViews(fragment);
                }

            } else {
                AppUtils.showErrorDialog(fragment.context, fragment.context.getResources().getString(R.string.connection_time_out), fragment.getChildFragmentManager());
            }
        }
    }

    @Override
    public void onFailure(Call<UserProfilePackageResponseModel> call, Throwable throwable) {
        AppUtils.showErrorDialog(fragment.context, fragment.context.getResources().getString(R.string.connection_time_out), fragment.getChildFragmentManager());
    }
}

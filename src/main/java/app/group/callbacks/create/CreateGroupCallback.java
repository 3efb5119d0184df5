/*
 * Handles the create-group reply. The fragment's loading dialog is dismissed, and a 200 body is
 * read as the new group's integer id. Then a toast shows, AppUtils.groups is cleared, and
 * navigation moves on to the image upload page with that id in a Bundle.
 */
package app.group.callbacks.create;

import android.os.Bundle;
import android.widget.Toast;

import app.util.AppUtils;

import com.symerex.nanogps.fragment.groupsFragments.createGroup.CreateGroup;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class CreateGroupCallback implements Callback<String> {

    public final CreateGroup fragment;

    public CreateGroupCallback(CreateGroup fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        fragment.loadingDialog.dismiss();
        if(response.isSuccessful() && response.code() == 200) {
            if (response.body() == null) return;

            try {
                // A body such as "42" gives 42. Any non-numeric body throws NumberFormatException,
                // and the catch shows that body itself as the error text.
                int createdGroupId = Integer.valueOf(response.body());

                Bundle groupBundle = new Bundle();
                Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.groupCreated), Toast.LENGTH_SHORT).show();

                groupBundle.putInt("CREATED_GROUP_BUNDLE_KEY", createdGroupId);

                //Clear the group cache
                AppUtils.groups = null;

                // Runs only after the parse succeeds, so the upload page never gets an unparsed
                // id.
                fragment.navController.navigate(R.id.action_createGroupFragment_to_uploadGroupImageFragment, groupBundle, null);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showErrorDialog(fragment.context, response.body(), fragment.getChildFragmentManager());
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        fragment.loadingDialog.dismiss();
        // The throwable's message is shown as it is, with no fallback text.
        AppUtils.showErrorDialog(fragment.context, t.getMessage(), fragment.getChildFragmentManager());
    }
}

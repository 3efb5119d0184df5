/*
 * Handles the server reply to a restriction change made from the GroupMemberRestrictions screen.
 * The dialog closes first. A 200 body of OK, in any case, shows the restriction-added toast, while
 * a network failure, another status or another body shows the generic error.
 */
package app.ui.groups.callbacks;

import android.widget.Toast;

import app.dialog.LoadingDialog;

import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.GroupMemberRestrictions;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class GroupMemberRestrictionsCallback implements Callback<String> {
    private final GroupMemberRestrictions fragment;
    private final LoadingDialog progressDialog;

    public GroupMemberRestrictionsCallback(GroupMemberRestrictions fragment, LoadingDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {

        progressDialog.dismiss();
        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.somethingWentWrong),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        // Closed before any checks, so a reply with another status also clears the dialog and
        // shows the generic error.
        progressDialog.dismiss();
        // Covers the statuses that the nested branch below ignores: a 404 fails here and gets the
        // error toast, but a 200 with a null body passes this check and then shows nothing.
        if (!response.isSuccessful() || response.code() != 200) {
            Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.somethingWentWrong),
                    Toast.LENGTH_SHORT).show();
        }
        if (response.isSuccessful()) {

            if (response.code() == 200) {

                if (response.body() != null) {

                    String res = response.body();

                    // Any non-null body other than OK falls to the generic error.
                    if (res.equalsIgnoreCase("OK")) {

                        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.restrictionAddedSuccessfully),
                                Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.somethingWentWrong),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }
}

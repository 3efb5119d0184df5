/*
 * Handles the server reply to deleting an owned group. On a 200 reply whose body reads OK, it
 * clears the cached AppUtils.groups, drops the group's rows from the adapter's list, asks the
 * fragment to fetch the groups again and shows a toast. A non-OK body or a network failure shows
 * the generic error, and the loading dialog closes in every case.
 */
package app.ui.groups.callbacks;

import android.widget.Toast;

import app.dialog.LoadingDialog;
import app.util.AppUtils;

import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.OwnedGroupsFragment;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class DeleteGroupCallback implements Callback<String> {
    private final OwnedGroupsFragment fragment;
    private final LoadingDialog progressDialog;
    /**
     * The deleted group's id (not a row position); its row leaves the adapter's list on success.
     */
    private final String groupId;

    public DeleteGroupCallback(OwnedGroupsFragment fragment, LoadingDialog progressDialog, String groupId) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.groupId = groupId;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.somethingWentWrong),
                Toast.LENGTH_SHORT).show();
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        progressDialog.dismiss();
        if (response.isSuccessful()) {
            if (response.code() == 200) {

                if (response.body() != null) {

                    String res = response.body();

                    if (res.equalsIgnoreCase("OK")) {

                        AppUtils.groups = null;
                        // Matches by id, so every row with that id goes, and the visible list
                        // updates without waiting for fetchGroups.
                        fragment.groupsAdapter.groups.removeIf(group -> group.getId().equals(groupId));

                        fragment.fetchGroups();

                        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.groupDeleted),
                                Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.somethingWentWrong),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Runs after every reply, failed ones included, so the list redraws from whatever the
        // adapter holds.
        fragment.groupsAdapter.notifyDataSetChanged();
    }
}

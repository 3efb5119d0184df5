/*
 * Handles the reply to removing a member, sent from GroupMemberProfile. A 200 reply reading OK
 * toasts and navigates to the member list, passing the profile's group and an admin flag in a
 * Bundle. Any other non-null body gets a generic toast. A non-200 reply or a null body does
 * nothing, and no dialog is dismissed here.
 */
package app.group.callbacks;

import android.os.Bundle;
import android.widget.Toast;

import com.symerex.nanogps.fragment.groupsFragments.GroupMemberProfile;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class GroupMemberRemoveCallback implements Callback<String> {

    public final GroupMemberProfile profile;

    public GroupMemberRemoveCallback(GroupMemberProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if(response.isSuccessful() && response.code() == 200) {
            if(response.body() == null) return;

            if(response.body().equalsIgnoreCase("OK")){
                Toast.makeText(profile.context, profile.context.getResources().getString(R.string.memberRemoved), Toast.LENGTH_SHORT).show();

                Bundle memberBundle = new Bundle();
                // Bundle lookups match keys exactly, so the receiving page must read these same
                // strings.
                memberBundle.putParcelable("GROUP_BUNDLE_KEY", profile.group);
                // Set to true here, not taken from the profile.
                memberBundle.putBoolean("IS_ADMIN_BUNDLE_KEY", true);
                profile.navController.navigate(R.id.action_ownedGroupMemberProfile_to_myGroupsMembersFragment, memberBundle, null);
            }else{
                response.body().equalsIgnoreCase("error");
                Toast.makeText(profile.context, profile.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Only a toast; the page stays on the member profile.
        Toast.makeText(profile.context, profile.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
    }
}

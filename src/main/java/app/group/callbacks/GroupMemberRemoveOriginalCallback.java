/*
 * Handles the reply to a member removal sent from GroupMemberProfileOriginal. Only a 200 reply
 * whose body reads OK, in any case, toasts and navigates to the members page with the group and an
 * admin flag of true. Any other non-null body gets a generic error toast. A null body or a non-200
 * status returns quietly.
 */
package app.group.callbacks;

import android.os.Bundle;
import android.widget.Toast;

import com.symerex.nanogps.fragment.groupsFragments.GroupMemberProfileOriginal;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class GroupMemberRemoveOriginalCallback implements Callback<String> {

    public final GroupMemberProfileOriginal profile;

    public GroupMemberRemoveOriginalCallback(GroupMemberProfileOriginal profile) {
        this.profile = profile;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if(response.isSuccessful() && response.code() == 200) {
            if(response.body() == null) return;

            if(response.body().equalsIgnoreCase("OK")){
                Toast.makeText(profile.context, profile.context.getResources().getString(R.string.memberRemoved), Toast.LENGTH_SHORT).show();

                Bundle memberBundle = new Bundle();
                // The keys are plain strings, so the destination must use the same spelling to get
                // the group back.
                memberBundle.putParcelable("GROUP_BUNDLE_KEY", profile.group);
                // The flag is fixed at true whichever user is viewing.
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
        // A failed call shows a toast and stays on the same page.
        Toast.makeText(profile.context, profile.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
    }
}

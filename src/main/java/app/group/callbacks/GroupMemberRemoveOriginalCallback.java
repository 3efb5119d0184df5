package app.group.callbacks;

import android.os.Bundle;
import android.widget.Toast;

import com.symerex.nanogps.fragment.groupsFragments.GroupMemberProfileOriginal;

import m.c0;
import m.d_2;
import m.f_2;

import org.locator.nanogps.R;

/**
 * Same handling as GroupMemberRemoveCallback, but for GroupMemberProfileOriginal. A 200 whose body
 * is "OK", in any case, shows the removed toast and navigates. Other bodies show a generic error.
 * A null body or other status shows nothing.
 */
public class GroupMemberRemoveOriginalCallback implements f_2<String> {

    public final GroupMemberProfileOriginal profile;

    public GroupMemberRemoveOriginalCallback(GroupMemberProfileOriginal profile) {
        this.profile = profile;
    }

    @Override
    public void a(d_2<String> call, c0<String> response) {
        if(response.b() && response.a() == 200) {
            if(response.b == null) return;

            if(response.b.equalsIgnoreCase("OK")){
                Toast.makeText(profile.context, profile.context.getResources().getString(R.string.memberRemoved), Toast.LENGTH_SHORT).show();

                Bundle memberBundle = new Bundle();
                memberBundle.putParcelable("GROUP_BUNDLE_KEY", profile.group);
                memberBundle.putParcelable("MEMBER_BUNDLE_KEY", profile.member);
                // Uses the same navigation action as GroupMemberRemoveCallback.
                profile.navController.navigate(R.id.action_ownedGroupMemberProfile_to_myGroupsMembersFragment, null, null);
            }else{
                response.b.equalsIgnoreCase("error");
                Toast.makeText(profile.context, profile.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void a(d_2<String> call, Throwable t) {
        // A thrown failure shows the same generic message as an unexpected body.
        Toast.makeText(profile.context, profile.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
    }
}

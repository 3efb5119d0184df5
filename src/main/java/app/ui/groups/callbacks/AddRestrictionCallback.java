/*
 * Handles the server reply to adding a restriction for a group member from AddRestrictionFragment.
 * The loading dialog closes on every outcome. Only a 200 reply whose body reads OK, in any case,
 * shows the success toast and moves to the member's restrictions screen, passing the member id,
 * group, restrictions and chosen point in a Bundle. A network failure or a non-OK body shows the
 * generic error toast, while another status or a null body ends silently.
 */
package app.ui.groups.callbacks;

import android.os.Bundle;
import android.widget.Toast;

import app.dialog.LoadingDialog;

import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.AddRestrictionFragment;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class AddRestrictionCallback implements Callback<String> {
    private final AddRestrictionFragment fragment;
    private final LoadingDialog progressDialog;

    public AddRestrictionCallback(AddRestrictionFragment fragment, LoadingDialog progressDialog) {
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
        progressDialog.dismiss();
        if (response.isSuccessful()) {
            if (response.code() == 200) {

                if (response.body() != null) {

                    String res = response.body();

                    if (res.equalsIgnoreCase("OK")) {

                        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.restrictionAddedSuccessfully),

                                Toast.LENGTH_SHORT).show();

                        Bundle bundle = new Bundle();

                        bundle.putString("MEMBER_BUNDLE_KEY", fragment.memberId);

                        bundle.putParcelable("GROUP_BUNDLE_KEY", fragment.group);

                        // The restrictions entry is left out when the fragment has none; the list
                        // is copied into an ArrayList because putParcelableArrayList accepts only
                        // that type.
                        if (fragment.restrictions != null) {

                            bundle.putParcelableArrayList("RESTRICTIONS_BUNDLE_KEY", new ArrayList<>(fragment.restrictions));
                        }

                        // The static selectedLatLng, set for example by LastLocationListener, must
                        // already hold a point; it is sent as text such as 24.5 , 54.3.
                        String latLng = AddRestrictionFragment.selectedLatLng.latitude + " , "
                                + AddRestrictionFragment.selectedLatLng.longitude;
                        bundle.putString("LOCATION_LATLNG_BUNDLE_KEY", latLng);

                        fragment.navController.navigate(R.id.action_addRestrictionFragment_to_groupMemberRestrictionsFragment,
                                bundle, null);

                    } else {

                        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.somethingWentWrong),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}

/*
 * Handles a dialog button by dismissing the dialog and then either opening the create-group screen
 * or showing a group-limit dialog. The choice depends on the counts in AppUtils.userPackage. The
 * limit dialog offers OK, which dismisses it, and a button that forwards to the fragment's
 * packages navigation.
 */
package app.navigation.listeners;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import com.symerex.nanogps.fragment.NavigationGroupsFragment;
import com.symerex.nanogps.model.UserPackage;

import org.locator.nanogps.R;

public class CreateGroupClickListener implements DialogInterface.OnClickListener {

    public final NavigationGroupsFragment fragment;

    public CreateGroupClickListener(NavigationGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Until a profile reply has set AppUtils.userPackage, the create screen opens and the server applies the limit.
        dialog.dismiss();
        UserPackage userPackage = AppUtils.userPackage;
        // With no stored package, navigation happens at once and neither branch below runs.
        if (userPackage == null) fragment.navController.navigate(R.id.action_navigation_groups_to_createGroupFragment, null, null);
        if (userPackage != null) {
            // Example: max 3 with 3 groups shows the limit dialog, and 2 groups navigates. With 4
            // groups neither branch matches, so the click only closes the dialog.
            if (userPackage.getMaxGroups() == AppUtils.userPackage.getUserGroups()) {
                Context context = fragment.context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                builder.setTitle(context.getResources().getString(R.string.groups));
                builder.setMessage(context.getResources().getString(R.string.groupsLimit));
                // OK dismisses through the fragment's static dismissDialog; the other button
                // passes its dialog and index to navigateToPackages.
                builder.setPositiveButton(context.getResources().getString(R.string.ok), NavigationGroupsFragment::dismissDialog);
                builder.setNegativeButton(context.getResources().getString(R.string.viewPackages), (dialog12, which12) -> fragment.navigateToPackages(dialog12, which12));
                builder.create().show();
            } else if (AppUtils.userPackage.getUserGroups() < AppUtils.userPackage.getMaxGroups()) {
                fragment.navController.navigate(R.id.action_navigation_groups_to_createGroupFragment, null, null);
            }
        }
    }
}

/*
 * Dialog button handler that closes the dialog and moves from the groups screen to the join-group
 * screen, whichever button was pressed.
 */
package app.navigation.listeners;

import android.content.DialogInterface;

import com.symerex.nanogps.fragment.NavigationGroupsFragment;

import org.locator.nanogps.R;

public class JoinGroupClickListener implements DialogInterface.OnClickListener {

    public final NavigationGroupsFragment fragment;

    public JoinGroupClickListener(NavigationGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.navController.navigate(R.id.action_navigation_groups_to_joinGroupFragment, null, null);
    }

}

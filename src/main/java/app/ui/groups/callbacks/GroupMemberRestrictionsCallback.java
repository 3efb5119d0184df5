package app.ui.groups.callbacks;

import android.widget.Toast;

import app.dialog.LoadingDialog;

import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.GroupMemberRestrictions;

import m.c0;
import m.d_2;
import m.f_2;

import org.locator.nanogps.R;

/**
 * Reports the result of saving a member's restrictions with a toast. It doesn't navigate or change
 * fragment state.
 */
public class GroupMemberRestrictionsCallback implements f_2<String> {
    private final GroupMemberRestrictions fragment;
    private final LoadingDialog progressDialog;

    public GroupMemberRestrictionsCallback(GroupMemberRestrictions fragment, LoadingDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(d_2<String> call, Throwable t) {

        // On failure the dialog is closed and the generic error is shown.
        progressDialog.dismiss();
        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.somethingWentWrong),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(d_2<String> call, c0<String> response) {

        if (response.b()) {

            if (response.a() == 200) {

                progressDialog.dismiss();

                if (response.b != null) {

                    String res = response.b;

                    // "OK" is matched ignoring case. Any other non-null body shows the generic
                    // error.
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

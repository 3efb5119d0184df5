/*
 * Finishes a group delete request queued by GroupDeleteDialogListener. The busy dialog is
 * dismissed whatever the outcome, and only a 200 reply whose body reads OK, in any letter case,
 * clears the cached groups and leaves group settings for the groups page.
 */
package app.group.callbacks;

import android.widget.Toast;

import app.dialog.LoadingDialog;
import app.util.AppUtils;

import com.symerex.nanogps.fragment.groupsFragments.GroupSetting;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class GroupDeleteCallback implements Callback<String> {

    public final GroupSetting setting;
    public final LoadingDialog dialog;

    public GroupDeleteCallback(GroupSetting setting, LoadingDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Dismissed before any check, so the busy dialog also closes on a non-200 status or a null
        // body.
        dialog.dismiss();
        if(response.isSuccessful() && response.code() == 200){
            if(response.body() == null) return;

            // Any body other than OK, such as error, takes the generic toast below.
            if(response.body().equalsIgnoreCase("OK")){
                //Clear the cached groups
                AppUtils.groups = null;

                // Reached only after AppUtils.groups is set to null.
                setting.navController.navigate(R.id.action_groupSettingFragment_to_navigation_groups, null, null);
                Toast.makeText(setting.context, setting.context.getResources().getString(R.string.groupDeleted), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(setting.context, setting.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Network or conversion failures land here; the dialog closes before the message.
        dialog.dismiss();
        Toast.makeText(setting.context, setting.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
        t.printStackTrace();
    }
}

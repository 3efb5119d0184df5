/*
 * Finishes a leave-group request from group settings. The loading dialog is dismissed first. A 200
 * reply reading OK, in any case, clears AppUtils.selectedGroups, navigates to the groups page and
 * toasts. A body of error toasts a generic message.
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

public class GroupLeaveCallback implements Callback<String> {

    public final GroupSetting setting;
    public final LoadingDialog dialog;

    public GroupLeaveCallback(GroupSetting setting,LoadingDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        dialog.dismiss();
        if(response.isSuccessful() && response.code() == 200){
            if(response.body() == null) return;

            if(response.body().equalsIgnoreCase("OK")){
                //Clear the cached selected groups
                AppUtils.selectedGroups = null;

                setting.navController.navigate(R.id.action_groupSettingFragment_to_navigation_groups, null, null);
                Toast.makeText(setting.context, setting.context.getResources().getString(R.string.groupLeft), Toast.LENGTH_SHORT).show();
            }else if(response.body().equalsIgnoreCase("error")){
                Toast.makeText(setting.context, setting.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The dialog is dismissed here too, so it closes on every outcome.
        dialog.dismiss();
        Toast.makeText(setting.context, setting.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
        t.printStackTrace();
    }
}

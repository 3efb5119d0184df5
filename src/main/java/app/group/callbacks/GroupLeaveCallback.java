package app.group.callbacks;

import android.widget.Toast;

import app.dialog.LoadingDialog;
import app.util.AppUtils;

import com.symerex.nanogps.fragment.groupsFragments.GroupSetting;

import m.c0;
import m.d_2;
import m.f_2;

import org.locator.nanogps.R;

/**
 * Handles the leave-group reply. Only "OK" navigates away, and "error" shows a message. Any other
 * body, a null body or a non-200 status only closes the loading dialog.
 */
public class GroupLeaveCallback implements f_2<String> {

    public final GroupSetting setting;
    public final LoadingDialog dialog;

    public GroupLeaveCallback(GroupSetting setting,LoadingDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void a(d_2<String> call, c0<String> response) {
        dialog.dismiss();
        if(response.b() && response.a() == 200){
            if(response.b == null) return;

            if(response.b.equalsIgnoreCase("OK")){
                //Clear the cached selected groups
                AppUtils.selectedGroups = null;

                // Only AppUtils.selectedGroups is reset here, not AppUtils.groups as on delete.
                setting.navController.navigate(R.id.action_groupSettingFragment_to_navigation_groups, null, null);
                Toast.makeText(setting.context, setting.context.getResources().getString(R.string.groupLeft), Toast.LENGTH_SHORT).show();
            }else if(response.b.equalsIgnoreCase("error")){
                Toast.makeText(setting.context, setting.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void a(d_2<String> call, Throwable t) {
        dialog.dismiss();
        Toast.makeText(setting.context, setting.context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
        t.printStackTrace();
    }
}

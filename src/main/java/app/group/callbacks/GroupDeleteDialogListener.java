/*
 * Starts a group delete once the user confirms: the confirm dialog closes, a busy dialog opens,
 * and deleteGroup is queued with the group id and AppUtils.userId. GroupDeleteCallback receives
 * the busy dialog and dismisses it.
 */
package app.group.callbacks;

import android.content.DialogInterface;

import app.dialog.LoadingDialog;
import app.network.api.GroupService;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.symerex.nanogps.fragment.groupsFragments.GroupSetting;

public class GroupDeleteDialogListener implements DialogInterface.OnClickListener {

    public final GroupSetting setting;

    public GroupDeleteDialogListener(GroupSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // The which argument is not read, so any button given this listener deletes.
        dialog.dismiss();
        String groupId = setting.group.getId();

        LoadingDialog loadingDialog = AppUtils.showBusyDialog(setting.context);
        loadingDialog.show();
        RetrofitClient.getRetrofit()
                .create(GroupService.class)
                .deleteGroup(groupId, AppUtils.userId)
                .enqueue(new GroupDeleteCallback(setting, loadingDialog));
    }
}

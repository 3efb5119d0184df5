package app.group.callbacks;

import app.util.AppUtils;

import com.symerex.nanogps.fragment.groupsFragments.FriendListSafetyDangerFragment;
import com.symerex.nanogps.model.UserListModel;

import java.util.List;

import m.c0;
import m.d_2;
import m.f_2;

import org.locator.nanogps.R;

/**
 * Handles the friend list reply for FriendListSafetyDangerFragment. Nothing is forwarded unless
 * response.b() holds, response.a() is 200 and the list is non-null and non-empty.
 */
public class FriendListCallback implements f_2<List<UserListModel>> {

    public final FriendListSafetyDangerFragment fragment;

    public FriendListCallback(FriendListSafetyDangerFragment friendListSafetyDangerFragment) {
        this.fragment = friendListSafetyDangerFragment;
    }

    @Override
    public void a(d_2<List<UserListModel>> call, c0<List<UserListModel>> response) {
        if(response.b() && response.a() == 200){
            if(response.b != null && response.b.size() > 0) {
                // The same list object is stored in AppUtils.pendingUsers and then forwarded.
                AppUtils.pendingUsers = response.b;
                FriendListSafetyDangerFragment.forwardFriends(fragment, AppUtils.pendingUsers, true);
            }
        }
    }

    @Override
    public void a(d_2<List<UserListModel>> call, Throwable throwable) {
        // Every thrown failure is reported as a connection time-out, whatever its cause.
        AppUtils.showErrorDialog(fragment.context, fragment.getResources().getString(R.string.connection_time_out), fragment.getChildFragmentManager());
    }
}

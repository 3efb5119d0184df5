package app.group.callbacks;

import app.util.AppUtils;

import com.symerex.nanogps.fragment.groupsFragments.FriendListSafetyDangerFragment;
import com.symerex.nanogps.model.UserListModel;

import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

/**
 * Handles the friend list reply for FriendListSafetyDangerFragment. Nothing is forwarded unless
 * response.isSuccessful() holds, response.code() is 200 and the list is non-null and non-empty.
 */
public class FriendListCallback implements Callback<List<UserListModel>> {

    public final FriendListSafetyDangerFragment fragment;

    public FriendListCallback(FriendListSafetyDangerFragment friendListSafetyDangerFragment) {
        this.fragment = friendListSafetyDangerFragment;
    }

    @Override
    public void onResponse(Call<List<UserListModel>> call, Response<List<UserListModel>> response) {
        fragment.setLoading(false);
        if(response.isSuccessful() && response.code() == 200){
            if(response.body() != null && response.body().size() > 0) {
                // The same list object is stored in AppUtils.pendingUsers and then forwarded.
                AppUtils.pendingUsers = response.body();
                FriendListSafetyDangerFragment.forwardFriends(fragment, AppUtils.pendingUsers, true);
            }
        }
    }

    @Override
    public void onFailure(Call<List<UserListModel>> call, Throwable throwable) {
        // A page already left has no dialogs to show.
        if (!fragment.isAdded()) return;
        // Every thrown failure is reported as a connection time-out, whatever its cause.
        AppUtils.showErrorDialog(fragment.context, fragment.getResources().getString(R.string.connection_time_out), fragment.getChildFragmentManager());
    }
}

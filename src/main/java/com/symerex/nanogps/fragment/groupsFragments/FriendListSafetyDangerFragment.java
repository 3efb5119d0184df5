/*
 * Shows the friends list in a single column, reusing AppUtils.pendingUsers when it is already set
 * and otherwise requesting the list from the user service. FriendListCallback receives this
 * fragment and delivers the list back. Tapping a group in a row calls onGroupSelected, which opens
 * that group's members screen without admin rights. Views are found in onCreateView and the
 * NavController in onViewCreated; both run before onResume uses them.
 */
package com.symerex.nanogps.fragment.groupsFragments;

import androidx.navigation.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FriendListAdapter;
import app.network.api.UserService;
import app.group.callback.GroupSelectListener;
import app.group.callbacks.FriendListCallback;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.UserListModel;
import com.victor.loading.rotate.RotateLoading;

import java.util.List;

import org.locator.nanogps.R;

public class FriendListSafetyDangerFragment extends Fragment implements GroupSelectListener {
    public RecyclerView friendsRecyclerView;
    public Context context;
    public RotateLoading loadingView;
    public NavController navController;

    public FriendListSafetyDangerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onGroupSelected(Group group) {
        Bundle bundle = new Bundle();
        // Admin rights are always off here, whichever group is chosen.
        bundle.putBoolean("IS_ADMIN_BUNDLE_KEY", false);
        bundle.putParcelable("GROUP_BUNDLE_KEY", group);
        navController.navigate(R.id.action_navigation_groups_to_myGroupsMembersFragment, bundle,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, even a cached list is not shown; the spinner stops and a connection error
        // dialog appears instead.
        if (AppUtils.isNetworkAvailable(context)) {
            // Only a null pendingUsers triggers a request; any non-null list, even an empty one,
            // is shown at once without animation.
            if (AppUtils.pendingUsers == null) {
                setLoading(true);
                RetrofitClient.getRetrofit().create(UserService.class).getUsersList(AppUtils.userId).enqueue(new FriendListCallback(this));
            } else {
                showFriends(AppUtils.pendingUsers,false);
            }
        } else {
            setLoading(false);
            AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed), getChildFragmentManager());
        }
    }


    /**
     * Static entry point so code holding only the fragment can pass a fetched list and the
     * animation flag.
     */
    public static void forwardFriends(FriendListSafetyDangerFragment fragment, List<UserListModel> list, boolean isAnimated) {
        fragment.showFriends(list,isAnimated);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    public final void showFriends(List<UserListModel> list, boolean isAnimated) {
        // A new adapter is built on every call, replacing the earlier one, with this fragment as
        // its group selection listener.
        RecyclerView.Adapter<FriendListAdapter.FriendViewHolder> adapter = new FriendListAdapter(context, list,isAnimated,this);
        friendsRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        friendsRecyclerView.setHasFixedSize(false);
        adapter.notifyDataSetChanged();
        friendsRecyclerView.setAdapter(adapter);
        // Loading is ended only after the adapter is attached, whether the list came from the
        // cache or from the network.
        setLoading(false);
    }

    /**
     * This screen has no refresh layout, so only the spinner is toggled.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.start();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.stop();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_safety__danger_friend_list, container, false);
        context = getContext();
        loadingView = view.findViewById(R.id.rotateLoading);
        friendsRecyclerView = view.findViewById(R.id.friendList_safety_recyclerView);
        return view;
    }
}

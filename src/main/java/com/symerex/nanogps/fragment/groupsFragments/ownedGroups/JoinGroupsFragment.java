/*
 * Lists the current user's groups in a three-column grid, taken from the shared AppUtils.groups
 * cache when it is filled and otherwise from the server. onResume chooses between cache and fetch;
 * fetchGroups stores a non-empty reply in the cache and shows it through showGroups, while an
 * empty reply clears the cache and shows the no-groups view, whose tap leads to creating a group.
 * Pull-to-refresh refetches when the network is up. showLoading swaps the spinner and the refresh
 * layout, and tapping a group opens its members screen.
 */
package com.symerex.nanogps.fragment.groupsFragments.ownedGroups;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.group.callback.GroupSelectListener;
import app.network.api.GroupService;
import app.adapter.GroupAdapter;
import app.util.RetrofitClient;
import app.util.AppUtils;

import com.symerex.nanogps.model.Group;
import com.victor.loading.rotate.RotateLoading;

import java.util.List;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinGroupsFragment extends Fragment implements GroupSelectListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public NavController navController;
    public RecyclerView groupsRecyclerView;
    public RotateLoading rotateLoading;
    public Context context;
    public RelativeLayout noGroupFound;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_owned_groups, container, false);
        context = getContext();

        rotateLoading = root.findViewById(R.id.rotateLoading);
        groupsRecyclerView = root.findViewById(R.id.groups_recyclerView);

        swipeRefreshLayout = root.findViewById(R.id.group_swipeRefreshLayout);
        // The pull indicator starts off; fetchGroups turns it on and showLoading turns it off
        // again.
        swipeRefreshLayout.setRefreshing(false);
        // Without network the pull stops at once and a connection error dialog shows; nothing is
        // fetched.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (AppUtils.isNetworkAvailable(context)) {
                showLoading(true);
                fetchGroups();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed), getChildFragmentManager());
            }
        });

        noGroupFound = root.findViewById(R.id.noGroupFound_relativeLayout);
        noGroupFound.setOnClickListener(v -> navController.navigate(R.id.action_navigation_groups_to_createGroupFragment, null, null));
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The same static cache OwnedGroupsFragment reads and writes, so a fetch from either
        // screen fills it for both.
        List<Group> groups = AppUtils.groups;

        // A null cache means no fetch yet or an empty last reply, so each resume then requests
        // again; a filled cache is shown with no request.
        if (groups == null) {
            showLoading(true);
            if (AppUtils.isNetworkAvailable(context)) {
                fetchGroups();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                showLoading(false);
                AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed),getChildFragmentManager());
            }
        } else
            showGroups(groups,false);
    }

    /**
     * Spinner and list are never shown together: true shows the spinner and hides the refresh
     * layout, false does the reverse, and both end the pull indicator.
     */
    public final void showLoading(boolean status) {
        if (status) {
            rotateLoading.start();
            rotateLoading.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            rotateLoading.stop();
            rotateLoading.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds a new adapter on each call; isNetworkCall is true for a fresh server reply and false
     * for the cached list.
     */
    public final void showGroups(List<Group> groups, boolean isNetworkCall) {
        GroupAdapter adapter = new GroupAdapter(context, groups, this, isNetworkCall);
        groupsRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        groupsRecyclerView.setHasFixedSize(true);
        adapter.notifyDataSetChanged();
        groupsRecyclerView.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
        showLoading(false);
    }


    /**
     * Requests the groups of AppUtils.userId with "1" as the second argument; the reply arrives on
     * the callback.
     */
    public final void fetchGroups() {
        swipeRefreshLayout.setRefreshing(true);
        GroupService groupService = RetrofitClient.getRetrofit().create(GroupService.class);
        Call<List<Group>> groupsCall = groupService.getUserGroups(AppUtils.userId, "1");
        groupsCall.enqueue(new Callback<List<Group>>() {
            @Override
            public void onResponse(Call<List<Group>> call, Response<List<Group>> response) {
                // Loading is turned off before any check, so every response, good or bad, ends the
                // spinner.
                setLoading(JoinGroupsFragment.this,false);
                if(!response.isSuccessful()){
                    // The error dialog goes through the child fragment manager, so it is only
                    // shown while the fragment is attached and its state is not yet saved.
                    if (isAdded() && !getChildFragmentManager().isStateSaved()) AppUtils.showErrorDialog(context, getResources().getString(R.string.somethingWentWrong), getChildFragmentManager());
                    return;
                }
                if (response.code() == 200) {
                    // Only a non-empty list fills the cache. A null or empty body shows the
                    // no-groups view and empties the cache and the list.
                    if (response.body() != null && response.body().size() > 0) {
                        List<Group> groups = AppUtils.groups = response.body();
                        showGroups(groups,true);
                    } else {
                        AppUtils.groups = null;
                        groupsRecyclerView.setAdapter(null);
                        noGroupFound.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<List<Group>> call, Throwable t) {
                // A reply after the screen has gone or stopped has nowhere to show its error.
                if (!isAdded() || getChildFragmentManager().isStateSaved()) return;
                setLoading(JoinGroupsFragment.this, false);
                // On failure the list stays, so a pull can try again, and the error dialog shows.
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                AppUtils.showErrorDialog(context, t.getMessage(),getChildFragmentManager());
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    @Override
    public void onGroupSelected(Group model) {
        Bundle bundle = new Bundle();
        // Every group opened from this screen carries the admin flag set to true.
        bundle.putBoolean("IS_ADMIN_BUNDLE_KEY", true);
        bundle.putParcelable("GROUP_BUNDLE_KEY", model);
        navController.navigate(R.id.action_navigation_groups_to_myGroupsMembersFragment, bundle, null);
    }

    /**
     * Lets the anonymous callbacks reach showLoading on the given fragment.
     */
    public static void setLoading(JoinGroupsFragment fragment, boolean status) {
        fragment.showLoading(status);
    }
}

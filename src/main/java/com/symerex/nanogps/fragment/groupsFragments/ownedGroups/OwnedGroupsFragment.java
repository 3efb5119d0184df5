/*
 * Lists the current user's groups in a single column, using the shared AppUtils.groups cache when
 * it is filled and otherwise fetching from the server. onResume chooses between cache and fetch;
 * fetchGroups stores a non-empty reply in the cache and shows it through showGroups, while an
 * empty reply clears the cache and shows the no-groups view. The adapter gets this fragment both
 * as select listener, opening the members screen, and as action listener, where onGroupAction asks
 * for confirmation and then deletes the group. showLoading swaps the spinner and the refresh
 * layout.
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.LoadingDialog;
import app.group.callback.GroupActionListener;
import app.group.callback.GroupSelectListener;
import app.ui.groups.callbacks.DeleteGroupCallback;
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

public class OwnedGroupsFragment extends Fragment implements GroupSelectListener, GroupActionListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public NavController navController;
    public RecyclerView groupsRecyclerView;
    public RotateLoading rotateLoading;
    /**
     * Replaced with a new adapter on every showGroups call.
     */
    public GroupAdapter groupsAdapter;
    public Context context;
    public RelativeLayout noGroupFound;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_owned_groups, container, false);
        context = getContext();

        rotateLoading = root.findViewById(R.id.rotateLoading);
        groupsRecyclerView = root.findViewById(R.id.groups_recyclerView);

        swipeRefreshLayout = root.findViewById(R.id.group_swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        // Without network the pull stops at once and a connection error dialog shows; nothing is
        // fetched.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (AppUtils.isNetworkAvailable(context)) {
                showLoading(true);
                fetchGroups();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed),getChildFragmentManager());
            }
        });

        noGroupFound = root.findViewById(R.id.noGroupFound_relativeLayout);
        noGroupFound.setOnClickListener(v -> navController.navigate(R.id.action_navigation_groups_to_createGroupFragment, null, null));
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The same static cache JoinGroupsFragment reads and writes, so a fetch or delete reply
        // here changes what both screens show.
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
            showGroups(groups, false);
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

    public final void showGroups(List<Group> groups, boolean isNetworkCall) {
        // the cast picks the adapter constructor that takes the action listener
        groupsAdapter = new GroupAdapter(context, groups, (GroupActionListener) this, isNetworkCall);
        // One column here, where JoinGroupsFragment uses three.
        groupsRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        groupsRecyclerView.setHasFixedSize(true);
        groupsAdapter.notifyDataSetChanged();
        groupsRecyclerView.setAdapter(groupsAdapter);
        swipeRefreshLayout.setRefreshing(false);
        showLoading(false);
    }


    /**
     * Same request as JoinGroupsFragment: the groups of AppUtils.userId with "1" as the second
     * argument.
     */
    public final void fetchGroups() {
        swipeRefreshLayout.setRefreshing(true);
        GroupService groupService = RetrofitClient.getRetrofit().create(GroupService.class);
        Call<List<Group>> groupsCall = groupService.getUserGroups(AppUtils.userId, "1");
        groupsCall.enqueue(new Callback<List<Group>>() {
            @Override
            public void onResponse(Call<List<Group>> call, Response<List<Group>> response) {
                // Loading is turned off before any check, so every response ends the spinner.
                setLoading(OwnedGroupsFragment.this,false);
                if(!response.isSuccessful()){
                    // The error dialog goes through the child fragment manager, so it is only
                    // shown while the fragment is attached and its state is not yet saved.
                    if (isAdded() && !getChildFragmentManager().isStateSaved()) AppUtils.showErrorDialog(context, getResources().getString(R.string.somethingWentWrong), getChildFragmentManager());
                    return;
                }
                if (response.code() == 200) {
                    if (response.body() != null && response.body().size() > 0) {
                        // The reply becomes the shared cache and the shown list in one step.
                        List<Group> groups = AppUtils.groups = response.body();
                        showGroups(groups, true);
                    } else {
                        // An empty or null body empties the cache and the list.
                        AppUtils.groups = null;
                        groupsRecyclerView.setAdapter(null);
                        // The no-groups view's tap leads to the create-group screen.
                        noGroupFound.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<List<Group>> call, Throwable t) {
                // A reply after the screen has gone or stopped has nowhere to show its error.
                if (!isAdded() || getChildFragmentManager().isStateSaved()) return;
                // The list stays in place after a failure, so a pull can try again.
                setLoading(OwnedGroupsFragment.this, false);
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


    @Override
    public void onGroupAction(Context context, String groupId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.AlertDialogCustom);
        builder.setTitle(this.context.getResources().getString(R.string.delete));
        builder.setMessage(this.context.getResources().getString(R.string.deleteGroupMessage));
        builder.setIcon(R.drawable.ic_delete);
        builder.setPositiveButton(this.context.getResources().getString(R.string.delete), (dialog, which) -> {
            // The confirmation closes before the busy dialog opens, so only one dialog is on
            // screen.
            dialog.dismiss();
            final LoadingDialog progressDialog;
            progressDialog = AppUtils.showBusyDialog(this.context);
            progressDialog.show();

            GroupService service = RetrofitClient.getRetrofit().create(GroupService.class);
            Call<String> deleteCall = service.deleteGroup(groupId, AppUtils.userId);
            // DeleteGroupCallback gets the fragment, the busy dialog and the group id to handle
            // the reply.
            deleteCall.enqueue(new DeleteGroupCallback(OwnedGroupsFragment.this,progressDialog,groupId));
        });
        builder.setNegativeButton(this.context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
    /**
     * Switches the given fragment's loader.
     */
    public static void setLoading(OwnedGroupsFragment fragment, boolean status) {
        // Lets callbacks such as the anonymous fetch callback reach showLoading on the given
        // fragment.
        fragment.showLoading(status);
    }
}

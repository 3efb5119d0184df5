/*
 * Lists the groups the current user belongs to in a three-column grid, and opens a group's member
 * screen when one is tapped. The list is kept in the shared AppUtils.selectedGroups cache.
 * onResume shows that cache when it holds a list and otherwise calls fetchJoinedGroups, whose
 * callback fills or clears the cache and then redraws. A swipe refresh refetches whenever the
 * network is up. The other methods use the views that onCreateView looks up, and taps rely on
 * navController, which onViewCreated sets.
 */
package com.symerex.nanogps.fragment.groupsFragments.joinedGroups;

import androidx.navigation.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.GroupOrFriendAdapter2;
import app.network.api.GroupService;
import app.group.callback.GroupSelectListener;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.symerex.nanogps.model.Group;
import com.victor.loading.rotate.RotateLoading;

import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

/**
 * Shows the groups that user has joined.
 */
public class JoinedGroupsFragment extends Fragment implements GroupSelectListener {


	/**
	 * Set from getContext() in onCreateView and used for the adapter, the layout manager, network
	 * checks and error dialogs.
	 */
	public Context context;

	/**
	 * The adapter calls this, since it receives this fragment as its GroupSelectListener. These
	 * are joined groups, so the admin flag is always false here.
	 */
	@Override
	public void onGroupSelected(Group group) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_ADMIN_BUNDLE_KEY", false);

		// Pass group object to go to next screen.
		bundle.putParcelable("GROUP_BUNDLE_KEY", group);
		navController.navigate(R.id.action_navigation_groups_to_myGroupsMembersFragment, bundle, null);
	}

	/**
	 * Looked up in onCreateView; every method below that touches them needs the view to exist.
	 */
	public SwipeRefreshLayout swipeRefresh;
	public RotateLoading loadingView;
	public RecyclerView recyclerView;
	public LinearLayout emptyContainer;

	/**
	 * Set in onViewCreated; both the group tap and the empty-message tap navigate with it.
	 */
	public NavController navController;

	/**
	 * Shows joined groups.
	 *
	 * @param selectedGroups groups that user has joined.
	 */
	public final void showGroups(List<Group> selectedGroups, boolean reLoad) {
		// Builds a new adapter and layout manager on every call instead of updating the old ones.
		// reLoad goes straight to the adapter: it is true after a network fetch and false when
		// onResume shows the cache.
		GroupOrFriendAdapter2 adapter = new GroupOrFriendAdapter2(context, selectedGroups, this, reLoad);
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		recyclerView.setHasFixedSize(false);
		adapter.notifyDataSetChanged();
		recyclerView.setAdapter(adapter);
		setLoadingForFragment(false);
		// Hides the empty message that an earlier empty or failed fetch may have shown.
		emptyContainer.setVisibility(View.GONE);
	}


	/**
	 * Shows or hides the loading view.
	 *
	 * @param isLoading true to show false to hide.
	 */
	public final void setLoadingForFragment(final boolean isLoading) {
		// The spinner and the swipe layout swap visibility, so the list is hidden while loading.
		if (isLoading) {
			loadingView.start();
			loadingView.setVisibility(View.VISIBLE);
			swipeRefresh.setVisibility(View.INVISIBLE);
		} else {
			loadingView.stop();
			loadingView.setVisibility(View.INVISIBLE);
			swipeRefresh.setVisibility(View.VISIBLE);
		}
		// The pull-to-refresh indicator is cleared in both branches, because the full-screen
		// spinner stands in for it while loading.
		swipeRefresh.setRefreshing(false);
	}

	/**
	 * Gets the users joined groups.
	 */
	public final void fetchJoinedGroups() {
		// Requests the groups of the shared AppUtils.userId, with the second argument fixed to
		// "0"; Retrofit runs the call in the background and delivers the callbacks on the main
		// thread.
		Call<List<Group>> listCall = RetrofitClient
				.getRetrofit()
				.create(GroupService.class)
				.getUserGroups(AppUtils.userId, "0");
		listCall.enqueue(new Callback<List<Group>>() {
			@Override
			public void onResponse(Call<List<Group>> call, Response<List<Group>> response) {
				// Loading ends on any response, but only a 200 reply changes the list. A 204 reply
				// passes isSuccessful() and still leaves the screen as it was.
				setLoadingForFragment(false);
				if (response.isSuccessful()) {
					if (response.code() == 200) {
						if (response.body() != null && response.body().size() > 0) {
							// A non-empty list fills the cache; an empty response empties the cache
							// and the list below.
							AppUtils.selectedGroups = response.body();
							showGroups(AppUtils.selectedGroups, true);
						} else {
							AppUtils.selectedGroups = null;
							recyclerView.setAdapter(null);
							emptyContainer.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onFailure(Call<List<Group>> call, Throwable t) {
				// A reply after the screen has gone or stopped has nowhere to show its error.
				if (!isAdded() || getChildFragmentManager().isStateSaved()) return;
				setLoadingForFragment(false);
				// The empty message also shows after a failure, which gives a tap target to join a
				// group; the cache is left untouched.
				emptyContainer.setVisibility(View.VISIBLE);
				AppUtils.showErrorDialog(context, t.getMessage(), getChildFragmentManager());
			}
		});
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_joined_groups, container, false);
		context = getContext();

		loadingView = root.findViewById(R.id.rotateLoading);

		recyclerView = root.findViewById(R.id.groups_recyclerView);
		swipeRefresh = root.findViewById(R.id.group_swipeRefreshLayout);
		swipeRefresh.setRefreshing(false);
		swipeRefresh.setOnRefreshListener(() -> {
			// Offline, the refresh indicator stops at once and an error is shown; online, the
			// spinner takes over until the reply arrives.
			if (AppUtils.isNetworkAvailable(context)) {
				setLoadingForFragment(true);

				fetchJoinedGroups();
			} else {
				swipeRefresh.setRefreshing(false);
				AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed), getChildFragmentManager());

			}
		});

		// Shows the message when the list is
		// empty and navigates to join group.
		emptyContainer = root.findViewById(R.id.contianer_empty_join_group);
		// Tapping the empty message opens the join-group screen.
		emptyContainer.setOnClickListener(view -> navController.navigate(R.id.action_navigation_groups_to_joinGroupFragment, null, null));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null cache means no fetch has happened yet or the last one came back empty, so both
		// cases fetch again. A non-null cache is shown without a request and only changes on a
		// swipe refresh.
		if (AppUtils.selectedGroups == null) {
			setLoadingForFragment(true);
			if (AppUtils.isNetworkAvailable(context)) {
				fetchJoinedGroups();
			} else {
				// The spinner was switched on before the network check, so it is switched off here
				// to leave the swipe layout visible offline.
				setLoadingForFragment(false);
				AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed), getChildFragmentManager());

			}
		} else {
			showGroups(AppUtils.selectedGroups, false);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Done after the view exists, because the controller is found from the view.
		navController = Navigation.findNavController(view);
	}
}

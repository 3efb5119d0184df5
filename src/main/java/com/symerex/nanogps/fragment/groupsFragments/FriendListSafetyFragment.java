/*
 * Shows friends with their restriction data from the restriction service in a single column, with
 * pull-to-refresh and an empty-list placeholder. A successful non-empty reply is stored in the
 * static AppUtils.filteredUsers. Later resumes show that stored list without a request, and only a
 * pull fetches anew and overwrites it. setLoading swaps the spinner and the refresh layout. The
 * callback in loadFriends ends loading and fills the list through handleFriends. Tapping a group
 * opens its members screen without admin rights.
 */
package com.symerex.nanogps.fragment.groupsFragments;

import androidx.navigation.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.SafetyFriendListAdapter;
import app.network.api.RestrictionService;
import app.group.callback.GroupSelectListener;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.UserListModel;
import com.victor.loading.rotate.RotateLoading;

import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class FriendListSafetyFragment extends Fragment implements GroupSelectListener {
    public SwipeRefreshLayout swipeRefreshLayout;
    public Context context;
    public RotateLoading loadingView;
    public NavController navController;
    public RelativeLayout noGroupLayout;
    public RecyclerView friendsRecyclerView;

    public FriendListSafetyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onGroupSelected(Group group) {
        Bundle bundle = new Bundle();
        // Admin rights are always off for a group opened from this list.
        bundle.putBoolean("IS_ADMIN_BUNDLE_KEY", false);
        bundle.putParcelable("GROUP_BUNDLE_KEY", group);
        navController.navigate(R.id.action_navigation_groups_to_myGroupsMembersFragment, bundle,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_safety_friend_list, container, false);
        context = getContext();
        loadingView = view.findViewById(R.id.rotateLoading);
        friendsRecyclerView = view.findViewById(R.id.friendList_safety_recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.group_swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        // When offline, the pull's indicator is cleared and an error dialog shown; no request is
        // made.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (AppUtils.isNetworkAvailable(context)) {
                setLoading(true);
                loadFriends();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed), getChildFragmentManager());
            }
        });

        noGroupLayout = view.findViewById(R.id.noGroupFound_relativeLayout);
        // The placeholder leads to the screen for joining a group.
        noGroupLayout.setOnClickListener(view12 -> navController.navigate(R.id.action_navigation_groups_to_joinGroupFragment, null, null));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isNetworkAvailable(context)) {
            // filteredUsers stays null after an empty or failed reply, so every resume requests
            // again until a non-empty list has been stored.
            if (AppUtils.filteredUsers == null) {
                setLoading(true);
                loadFriends();
            } else {
                handleFriends(this, AppUtils.filteredUsers, false);
            }
        } else {
            setLoading(false);
            AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed), getChildFragmentManager());
        }
    }

    /**
     * Each call replaces the adapter; a stored list is shown unanimated, while a fresh fetch
     * passes true.
     */
    public static void handleFriends(FriendListSafetyFragment fragment, List<UserListModel> list, boolean isAnimated) {
        fragment.friendsRecyclerView.setLayoutManager(new GridLayoutManager(fragment.context, 1));
        fragment.friendsRecyclerView.setAdapter(new SafetyFriendListAdapter(fragment.context, list, isAnimated, fragment));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    /**
     * Static wrapper so the anonymous callback can set the loading state on the fragment it
     * belongs to.
     */
    public static void setLoadingFor(FriendListSafetyFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }

    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.start();
            loadingView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            loadingView.stop();
            loadingView.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Cleared in both branches so a pull's indicator never stays spinning whichever state is
        // set.
        swipeRefreshLayout.setRefreshing(false);
    }

    public final void loadFriends() {
        RetrofitClient.getRetrofit().create(RestrictionService.class).getFriendsRestrictions(AppUtils.userId).enqueue(new Callback<List<UserListModel>>() {
            @Override
            public void onResponse(Call<List<UserListModel>> call, Response<List<UserListModel>> response) {
                // Runs for every HTTP reply before any check, so the spinner never stays on after
                // a response.
                setLoadingFor(FriendListSafetyFragment.this, false);
                // Any other reply is a failed load, and is said so.
                if ((!response.isSuccessful() || response.code() != 200) && isAdded()) {
                    AppUtils.showErrorDialog(context, getResources().getString(R.string.somethingWentWrong), getChildFragmentManager());
                }
                if (response.isSuccessful()) {
                    // Besides response.isSuccessful() being true, response.code() must be exactly 200; any other
                    // value shows the error above.
                    if (response.code() == 200) {
                        List<UserListModel> body = response.body();
                        // A null or empty body shows the placeholder and leaves filteredUsers as
                        // it was.
                        if (body != null && body.size() > 0) {
                            // Stored before display, so the next onResume reuses this list without
                            // a request.
                            AppUtils.filteredUsers = body;
                            handleFriends(FriendListSafetyFragment.this, body,true);
                        } else {
                            noGroupLayout.setVisibility(View.VISIBLE);
                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserListModel>> call, Throwable t) {
                // A page already left has no views or dialogs to update.
                if (!isAdded()) return;
                setLoadingFor(FriendListSafetyFragment.this, false);
                noGroupLayout.setVisibility(View.VISIBLE);
                // The exception's message becomes the dialog text.
                AppUtils.showErrorDialog(context, t.getMessage(), getChildFragmentManager());

            }
        });
    }
}

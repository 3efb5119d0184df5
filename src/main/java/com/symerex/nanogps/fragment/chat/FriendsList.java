/*
 * Fetches the signed-in user's friends with Retrofit from the user service and shows them in a
 * three-column grid. It offers pull-to-refresh and a placeholder that leads to joining a group
 * when the list comes back empty. onCreateView wires the views and starts the first load.
 * UsersCallback gets the reply and updates this fragment through the reference it holds.
 * showLoading swaps the spinner and the list, and in both cases clears the pull indicator.
 */
package com.symerex.nanogps.fragment.chat;

import androidx.navigation.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.GroupOrFriendAdapter;
import app.network.api.UserService;
import app.group.callback.LongClickListener;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import com.symerex.nanogps.model.UserListModel;
import com.victor.loading.rotate.RotateLoading;

import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class FriendsList extends Fragment {
    public RecyclerView friendsRecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public NavController navController;
    public RelativeLayout noGroupLayout;
    public Context context;
    public RotateLoading loadingView;
    public FirebaseFirestore database = FirebaseFirestore.getInstance();
    public CollectionReference conversationsRef = database.collection("Conversations");


    public FriendsList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friends_list, container, false);
        ImageView backImageView = view.findViewById(R.id.back_imageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clicked view's own controller, so going back does not rely on the
                // navController field being set yet.
                Navigation.findNavController(v).navigateUp();

            }
        });


        context = getContext();
        loadingView = view.findViewById(R.id.rotateLoading);
        friendsRecyclerView = view.findViewById(R.id.groups_recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.group_swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull hides the list behind the spinner before reloading; the callback shows
                // the list again when any reply or failure arrives.
                showLoading(FriendsList.this, true);
                loadFriends();
            }
        });


        noGroupLayout = view.findViewById(R.id.noGroupFound_relativeLayout);
        noGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navController comes from onViewCreated; the placeholder can only be tapped after
                // that has run.
                navController.navigate(R.id.action_friendsList_to_joinGroupFragment, null, null);
            }
        });
        // The first load does not call showLoading(true), so no spinner is shown for it, though
        // the reply still applies the finished state.
        loadFriends();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }


    public final void loadFriends() {
        // The id is read from the static AppUtils.userId at call time. The request runs
        // asynchronously and its result goes to a new UsersCallback bound to this fragment.
        String userId = AppUtils.userId;
        RetrofitClient.getRetrofit().create(UserService.class).getUsersList(userId).enqueue(new UsersCallback(this));
    }

    /**
     * Long-click listener handed to each grid adapter; it keeps a reference to the callback that
     * built the list.
     */
    public static class GroupUserListener implements LongClickListener {

        public UsersCallback usersCallback;

        public GroupUserListener(UsersCallback usersCallback) {
            this.usersCallback = usersCallback;
        }


    }

    /**
     * Static so the callback can call it with the fragment it holds. Loading starts the spinner
     * and makes the list INVISIBLE, which keeps its layout space. Not loading reverses both.
     */
    public static void showLoading(FriendsList friendsList, boolean isLoading) {
        if (isLoading) {
            friendsList.loadingView.start();
            friendsList.loadingView.setVisibility(View.VISIBLE);
            friendsList.swipeRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            friendsList.loadingView.stop();
            friendsList.loadingView.setVisibility(View.INVISIBLE);
            friendsList.swipeRefreshLayout.setVisibility(View.VISIBLE);
        }

        // Cleared in both branches so a pull gesture's indicator never keeps spinning next to the
        // separate spinner.
        friendsList.swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Every reply, and a failure, ends the loading view. Only a response for which response.isSuccessful()
     * is true and whose body is non-null changes the list; a failure also shows an error.
     */
    public class UsersCallback implements Callback<List<UserListModel>> {

        public final FriendsList friendsList;


        public UsersCallback(FriendsList friendsList) {
            this.friendsList = friendsList;


        }

        @Override
        public void onResponse(Call<List<UserListModel>> call, Response<List<UserListModel>> response) {
            // Called first, so the spinner stops for every HTTP reply, including error codes and a
            // null body, which change nothing else.
            showLoading(friendsList, false);
            if (response.isSuccessful()) {
                List<UserListModel> body = response.body();
                if (body != null) {
                    // The loading view is hidden on both the non-empty and the empty path.
                    if (body.size() > 0) {
                        showLoading(friendsList, false);
                        // A new adapter replaces any earlier one on each successful load, so a
                        // refresh rebuilds the grid from the new list.
                        GroupOrFriendAdapter adapter = new GroupOrFriendAdapter(friendsList.context, body, new GroupUserListener(this));
                        // Three columns: for example, 7 friends fill rows of 3, 3 and 1.
                        friendsList.friendsRecyclerView.setLayoutManager(new GridLayoutManager(friendsList.context, 3));
                        friendsList.friendsRecyclerView.setHasFixedSize(true);
                        friendsList.friendsRecyclerView.setAdapter(adapter);

                    } else {
                        showLoading(friendsList, false);
                        // With zero friends the list is removed from layout (GONE) and the
                        // placeholder, which leads to joining a group, is shown.
                        friendsList.swipeRefreshLayout.setVisibility(View.GONE);
                        friendsList.noGroupLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

        @Override
        public void onFailure(Call<List<UserListModel>> call, Throwable t) {
            showLoading(friendsList, false);
            // onFailure covers calls that got no usable HTTP reply, such as network errors; a
            // short toast reports it.
            Toast.makeText(friendsList.context, R.string.somethingWentWrong, Toast.LENGTH_SHORT).show();

        }
    }
}

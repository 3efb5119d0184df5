/*
 * Lists a group's members from the server, with the admin first, and opens a member's profile or
 * the group settings. onViewCreated reads the group and admin flag from the arguments into fields,
 * shows the group's name and image, and starts the first load. Pull-to-refresh calls the same
 * loadMembers. Each successful load builds a new adapter whose selection listener passes the admin
 * flag, the member and the group on to the profile screen.
 */
package com.symerex.nanogps.fragment.groupsFragments;

import androidx.navigation.Navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.GroupMemberAdapter;
import app.network.api.GroupService;
import app.group.callback.SelectionListener;
import app.util.RetrofitClient;

import com.squareup.picasso.Picasso;

import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.GroupMember;
import com.symerex.nanogps.model.responseModel.GroupMembersResponseModel;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class GroupMembers extends Fragment {

    public NavController navController;
    public CircleImageView groupImage;
    public TextView groupNameText;
    public Group group;

    public Context context;
    /**
     * Stays false unless the arguments carry IS_ADMIN_BUNDLE_KEY; it goes to the settings screen,
     * the adapter and each profile.
     */
    public boolean isAdmin = false;
    public RecyclerView membersRecycler;
    public SwipeRefreshLayout refreshLayout;

    /*initialize and find views by id*/
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group_members, container, false);
        context = getContext();

        // button to navigate to the group's setting
        ImageView settingButton = root.findViewById(R.id.groupSetting_imageView);
        settingButton.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Sends the stored flag and group, so this relies on onViewCreated having read the
            // arguments.
            bundle.putBoolean("IS_ADMIN_BUNDLE_KEY", isAdmin);
            bundle.putParcelable("GROUP_BUNDLE_KEY", group);
            Navigation.findNavController(v).navigate(
                    R.id.action_myGroupsMembersFragment_to_groupSettingFragment, bundle, null);
        });

        groupImage = root.findViewById(R.id.groupImage_imageView);

        refreshLayout = root.findViewById(R.id.groupMembers_swipeRefreshLayout);
        refreshLayout.setRefreshing(false);
        // Refreshing reloads the list by the stored group's id; group is set only when the
        // arguments carried one.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(true);
            loadMembers(group.getId());
        });

        membersRecycler = root.findViewById(R.id.groupMembers_recyclerView);

        // back button
        ImageView backButton = root.findViewById(R.id.back_imageView);
        backButton.setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
        groupNameText = root.findViewById(R.id.groupName_textView);

        return root;
    }

    /*get bundle data from previous fragment to set group's name and group image*/
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Group selectedGroup = bundle.getParcelable("GROUP_BUNDLE_KEY");
            isAdmin = bundle.getBoolean("IS_ADMIN_BUNDLE_KEY", false);
            if (selectedGroup != null) {
                // Shows the group's name followed by a space and the R.string.group text.
                groupNameText.setText(
                        selectedGroup.getName().concat(" ")
                                .concat(context.getResources().getString(R.string.group)));
                // RGB_565 decodes the image at two bytes per pixel, with no alpha channel.
                Picasso.get().load(selectedGroup.getImg())
                        .config(Bitmap.Config.RGB_565).into(groupImage, null);
                group = selectedGroup;
                // Shows the spinner before the first load; loadMembers turns it off on every
                // outcome.
                refreshLayout.setRefreshing(true);
                loadMembers(group.getId());
            }
        }
    }

    /**
     * Both callbacks stop the spinner. Only a 200 reply that has a body with a non-null admin
     * replaces the list. A failure or any other reply keeps the adapter already set, if there is
     * one.
     */
    public final void loadMembers(String groupId) {
        RetrofitClient.getRetrofit().create(GroupService.class).getGroupMembers(groupId).enqueue(new Callback<GroupMembersResponseModel>() {
            @Override
            public void onFailure(Call<GroupMembersResponseModel> call, Throwable t) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<GroupMembersResponseModel> call, Response<GroupMembersResponseModel> response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getAdmin() != null) {
                            // Inserts the admin at index 0 of the returned member list, so the
                            // admin is always the first row.
                            response.body().getMembers().add(0, response.body().getAdmin());
                            // set group members list
                            GroupMemberAdapter adapter = new GroupMemberAdapter(context, response.body().getMembers(), new SelectionListener() {
                                @Override
                                public void onSelected(GroupMember member) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("IS_ADMIN_BUNDLE_KEY", isAdmin);
                                    bundle.putParcelable("MEMBER_BUNDLE_KEY", member);
                                    bundle.putParcelable("GROUP_BUNDLE_KEY", group);
                                    navController.navigate(R.id.action_myGroupsMembersFragment_to_ownedGroupMemberProfile, bundle, null);
                                }
                            }, isAdmin);
                            // A new layout manager and adapter are set on every successful load,
                            // which replaces the rows as a whole.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                            membersRecycler.setLayoutManager(layoutManager);
                            membersRecycler.setAdapter(adapter);
                            // Tells the RecyclerView that content changes never resize it.
                            membersRecycler.setHasFixedSize(true);
                        }
                    }
                }
            }
        });
    }
}

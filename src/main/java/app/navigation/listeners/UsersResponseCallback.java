/*
 * Handles the Retrofit reply with the members of the selected group on the map screen. If the
 * first user has a non-empty id, the list becomes AppUtils.userList, fills memberNames and
 * chatUsers, and feeds a horizontal member list. Clicks on that list move the camera to the
 * member's marker, and the map is shown and tracking listeners started. If the first id is empty,
 * an invite dialog shows the group code, the member list is hidden and the map cleared. An empty
 * list or non-200 reply changes nothing, and a transport failure shows a timeout error dialog.
 */
package app.navigation.listeners;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GroupListAdapter;
import app.dialog.InviteDialog;
import app.util.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.symerex.nanogps.fragment.NavigationMapFragment;
import com.symerex.nanogps.model.UserListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class UsersResponseCallback implements Callback<List<UserListModel>> {

    public final NavigationMapFragment fragment;

    public UsersResponseCallback(NavigationMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<List<UserListModel>> call, Throwable t) {
        // Every transport failure, whatever its cause, is reported with the connection-timeout
        // message.
        AppUtils.showErrorDialog(
            fragment.context,
            fragment.getResources().getString(R.string.connection_time_out),
            fragment.getChildFragmentManager()
        );
    }

    @Override
    public void onResponse(Call<List<UserListModel>> call, Response<List<UserListModel>> response) {
        if (response.isSuccessful() && response.code() == 200) {
            if (response.body() != null) {
                // Only the first entry decides the branch. Example: a list whose first user has id
                // "" takes the invite branch even if later entries have ids.
                if (response.body().size() > 0 && !response.body().get(0).getUserId().equals("")) {
                    AppUtils.userList = response.body();
                    // Both lists are created anew on each reply, so names and chat users from an
                    // earlier group do not carry over.
                    AppUtils.memberNames = new ArrayList<>();
                    AppUtils.chatUsers = new ArrayList<>();
                    for (UserListModel user : AppUtils.userList) {
                        AppUtils.memberNames.add(user.getName());
                        // Only an empty chat id excludes a user from chatUsers; a null one is
                        // kept. Example: chat ids "a", "", null put the first and third users in
                        // chatUsers. memberNames still gets all three names.
                        if (user.getChatId() != null && user.getChatId().isEmpty()) {
                            continue;
                        }
                        AppUtils.chatUsers.add(user);
                    }
                    NavigationMapFragment.friendsList.setVisibility(View.VISIBLE);
                    fragment.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    fragment.currentGroupNameText.setText(AppUtils.selectedGroupName);
                    // The adapter is built from AppUtils.userList, not chatUsers, so the click
                    // position indexes userList.
                    GroupListAdapter memberAdapter = new GroupListAdapter(
                        true,
                        fragment.getContext(),
                        AppUtils.userList,
                        (member, position) -> {
                            // A member with no marker skips the camera move and location display,
                            // but the sheet below still collapses.
                            if (fragment.markersByUser.containsKey(member)) {
                                LatLng latLng = fragment.parseLatLng(
                                    Objects.requireNonNull(
                                        fragment.markersByUser.get(
                                            member
                                        )
                                    ).getLocation()
                                );
                                // Example: at zoom 12 the camera jumps to 16 over the member,
                                // while at 18 it only recentres and keeps 18.
                                float zoom = fragment.googleMap.getCameraPosition().zoom;
                                // Zoom in to at least level 16 on the selected member
                                if (zoom < 16.0F) {
                                    fragment.googleMap.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            latLng,
                                            16.0F
                                        )
                                    );
                                } else {
                                    fragment.googleMap.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            latLng,
                                            zoom
                                        )
                                    );
                                }
                                // Receives the user at the clicked position in userList, that
                                // user's parsed marker location, and the clicked member's marker.
                                fragment.showUserLocation(
                                    AppUtils.userList.get(position),
                                    fragment.parseLatLng(
                                        Objects.requireNonNull(
                                            fragment.markersByUser.get(
                                                AppUtils.userList.get(
                                                    position
                                                )
                                            )
                                        ).getLocation()
                                    ),
                                    Objects.requireNonNull(
                                        fragment.markersByUser.get(
                                            member
                                        )
                                    )
                                );
                            }
                            fragment.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    );
                    NavigationMapFragment.friendsList.setAdapter(memberAdapter);
                    NavigationMapFragment.friendsList.setHasFixedSize(true);
                    NavigationMapFragment.friendsList.setLayoutManager(
                        new LinearLayoutManager(
                            fragment.getContext(),
                            RecyclerView.HORIZONTAL,
                            false
                        )
                    );
                    fragment.mapContainer.setVisibility(View.VISIBLE);
                    // Called after userList, the member adapter and the map container are all in
                    // place.
                    NavigationMapFragment.startTrackingListeners(fragment);
                    fragment.currentGroupNameText.setText(AppUtils.selectedGroupName);
                } else if (response.body().size() > 0) {
                    // The group code is read from the first entry only.
                    String groupCode = response.body().get(0).getCodeGroup();
                    InviteDialog inviteDialog = new InviteDialog(fragment.context, groupCode);
                    Objects.requireNonNull(inviteDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    inviteDialog.show();
                    // Closing the invite dialog also dismisses AppUtils.progressDialog through the
                    // shared listener.
                    inviteDialog.setOnDismissListener(DialogDismissListener.INSTANCE);
                    fragment.currentGroupNameText.setText(AppUtils.selectedGroupName);
                    // INVISIBLE hides the member list but keeps its space in the layout.
                    NavigationMapFragment.friendsList.setVisibility(View.INVISIBLE);
                    // No member of the empty group is left for the tracking listeners to draw.
                    AppUtils.userList = new ArrayList<>();
                    // Clearing removes every marker and shape drawn on the map.
                    fragment.googleMap.clear();
                }
            }
        }
    }


}

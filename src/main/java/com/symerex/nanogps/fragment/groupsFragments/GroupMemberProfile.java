/*
 * Shows one group member's details taken from the navigation arguments. It keeps the last-known
 * address and the time since the last update current from that member's Tracking document in
 * Firestore. It also offers removal from the group and a map view. onCreateView finds the views
 * and wires the buttons. onViewCreated reads group and member, fills the text and registers the
 * snapshot listener, which onDestroyView removes. Both buttons rely on the group and member fields
 * set in onViewCreated.
 */
package com.symerex.nanogps.fragment.groupsFragments;

import androidx.navigation.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.network.api.GroupService;
import app.group.callbacks.GroupMemberRemoveCallback;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.squareup.picasso.Picasso;

import com.google.android.gms.maps.model.LatLng;
import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.GroupMember;
import com.symerex.nanogps.model.location.FirebaseLocationDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import org.locator.nanogps.R;

public class GroupMemberProfile extends Fragment {
    public ImageView removeButton;
    public NavController navController;
    public Context context;
    public CircleImageView profileImage;
    public TextView memberName;
    public TextView emailText;
    public TextView mobileText;
    public TextView lastKnownLocationText;
    public TextView lastUpdatedText;
    public FirebaseFirestore database = FirebaseFirestore.getInstance();
    public ListenerRegistration trackingListener;

    /**
     * Both stay null when the fragment is opened without arguments.
     */
    public Group group = null;
    public GroupMember member = null;


    public GroupMemberProfile() {

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            group = bundle.getParcelable("GROUP_BUNDLE_KEY");
            member = bundle.getParcelable("MEMBER_BUNDLE_KEY");
            // Without a member the views keep their layout defaults and no listener is registered.
            if (member != null) {
                memberName.setText(member.getName());
                emailText.setText(member.getEmail());
                mobileText.setText(member.getMobile());
                // The stored address is shown at once; the first snapshot carrying a location
                // replaces it.
                lastKnownLocationText.setText(member.getAddress());
                Picasso.get().load(member.getImg()).into(profileImage, null);
                // The listener is removed with the view.
                trackingListener = database.collection("Tracking").document(member.getId()).addSnapshotListener((snapshot, error) -> {
                    // A listener error leaves the shown values untouched and waits for the next
                    // snapshot.
                    if (error != null) {
                        return;
                    }
                    if (snapshot != null) {
                        FirebaseLocationDatabase firebaseLocationDatabase = snapshot.toObject(FirebaseLocationDatabase.class);
                        if (firebaseLocationDatabase != null) {
                            if (firebaseLocationDatabase.getLocation() != null) {
                                // The location text is split at commas; the first part is parsed
                                // as latitude and the second as longitude, then turned into an
                                // address.
                                String[] loc = firebaseLocationDatabase.getLocation().split(",");
                                lastKnownLocationText.setText(AppUtils.getAddressFromLatLng(new LatLng(Double.parseDouble(loc[0]), Double.parseDouble(loc[1])), context));
                            }

                            if (firebaseLocationDatabase.getTimeStamp() != null) {
                                // Both values are in seconds: the current time is divided down
                                // from milliseconds, and the stored stamp is parsed as seconds.
                                long timeStamp = System.currentTimeMillis() / 1000;
                                long savedTimeStamp = Long.parseLong(firebaseLocationDatabase.getTimeStamp());
                                long sec = timeStamp - savedTimeStamp;
                                // Integer division splits the age into whole days, then leftover
                                // hours, then leftover minutes; for example, sec = 90061 gives
                                // days 1, hours 1 and mins 1.
                                int days = (int) (sec / 60 / 60 / 24);
                                int hours = (int) (sec - (days * 60 * 60 * 24)) / 60 / 60;
                                int mins = (int) (sec - (days * 60 * 60 * 24) - (hours * 60 * 60)) / 60;
                                // Only the largest nonzero unit is shown: 90061 s shows 1 day,
                                // 7300 s shows 2 hours, 125 s shows 2 minutes, and 40 s shows 40
                                // seconds.
                                if (days != 0) {
                                    lastUpdatedText.setText(days + " " + context.getResources().getString(R.string.daysAgo));
                                } else {
                                    if (hours != 0) {
                                        lastUpdatedText.setText(hours + " " + context.getResources().getString(R.string.hoursAgo));
                                    } else {
                                        if (mins != 0) {
                                            lastUpdatedText.setText(mins + " " + context.getResources().getString(R.string.minsAgo));
                                        } else {
                                            lastUpdatedText.setText(sec + " " + context.getResources().getString(R.string.secondsAgo));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test, container, false);
        context = getContext();
        View viewOnMap = view.findViewById(R.id.viewOnMap_imageView);
        // A tap before a member has been read does nothing.
        viewOnMap.setOnClickListener(v -> {
            if (member != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("MEMBER_BUNDLE_KEY", member);
                navController.navigate(R.id.action_groupMemberProfileFragment_to_memberLocationOnMapFragment, bundle, null);
            }
        });

        profileImage = view.findViewById(R.id.profileImage_imageView);
        memberName = view.findViewById(R.id.memberName_textView);
        emailText = view.findViewById(R.id.emailContent_textView);
        mobileText = view.findViewById(R.id.mobileNumberContent_textView);
        lastKnownLocationText = view.findViewById(R.id.lastKnownLocationContent_textView);
        lastUpdatedText = view.findViewById(R.id.lastUpdatedDateContent_textView);
        removeButton = view.findViewById(R.id.removeFromGroup_textView);
        // Removal first asks for confirmation; only the positive button sends the request.
        removeButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            // title, message and icon go straight into the dialog parameters
            builder.setTitle(context.getResources().getString(R.string.removeMember));
            builder.setMessage(context.getResources().getString(R.string.removeMemberMessage));
            builder.setIcon(R.drawable.ic_remove_member);
            builder.setPositiveButton(context.getResources().getString(R.string.removeMember), (dialog, which) -> {
                dialog.dismiss();
                // Sends the signed-in user's id, the group id and the member id, which requires
                // that both group and member arrived in the arguments; GroupMemberRemoveCallback
                // gets this fragment.
                RetrofitClient.getRetrofit().create(GroupService.class).removeMember(AppUtils.userId, group.getId(), member.getId()).enqueue(new GroupMemberRemoveCallback(this));
            });
            builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            builder.create().show();

        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops snapshot callbacks from writing into views that are gone; the field is null when
        // no member was given.
        if (trackingListener != null) trackingListener.remove();
    }
}

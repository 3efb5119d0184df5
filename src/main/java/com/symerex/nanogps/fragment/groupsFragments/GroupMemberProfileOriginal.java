/*
 * Shows one group member's profile from the navigation arguments and keeps the last-known-location
 * and last-updated texts live from a Firestore listener. onCreateView finds the views and wires
 * every button. onViewCreated then fills the shared group and member fields from the GROUP and
 * MEMBER parcelables, and the click handlers read those fields later, so they rely on that order.
 * The chat button finds or creates a two-member Conversations document before opening the chat.
 * The remove button asks for confirmation and hands the server reply to
 * GroupMemberRemoveOriginalCallback. onDestroyView removes the tracking listener that
 * onViewCreated registered.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.network.api.GroupService;
import app.group.callbacks.GroupMemberRemoveOriginalCallback;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.squareup.picasso.Picasso;

import com.google.android.gms.maps.model.LatLng;
import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.GroupMember;
import com.symerex.nanogps.model.location.FirebaseLocationDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.locator.nanogps.R;

/**
 * Public fields hold the fragment's state, which the lambdas below share; the fragment itself is
 * also handed to the remove callback.
 */
public class GroupMemberProfileOriginal extends Fragment {
    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    public ImageView restrictionsButton;
    public TextView removeButton;
    public CircleImageView profileImage;
    public TextView nameText;
    public TextView statusText;
    public TextView genderText;
    public TextView birthdateText;
    public TextView emailText;
    public TextView mobileText;
    public TextView addressText;

    /**
     * Both stay null until onViewCreated reads the arguments; the map and chat handlers do nothing
     * while member is null.
     */
    public GroupMember member = null;
    public Group group = null;
    public TextView lastKnownLocationText;
    public TextView lastUpdatedText;
    public Context context;
    public NavController navController;
    /**
     * Assigned only when the arguments carry a member, so onDestroyView null-checks it before
     * removing.
     */
    public ListenerRegistration trackingListener;


    /*initialize and find views by id*/
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group_member_profile, container, false);
        context = getContext();
        restrictionsButton = root.findViewById(R.id.userRestrictions_imageView);
        // Forwards whatever group and member onViewCreated stored, under the same bundle keys this
        // fragment reads.
        restrictionsButton.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("GROUP_BUNDLE_KEY", group);
            bundle.putParcelable("MEMBER_BUNDLE_KEY", member);
            Navigation.findNavController(v).navigate(R.id.action_ownedGroupMemberProfile_to_groupMemberRestrictionsFragment, bundle, null);
        });
        root.findViewById(R.id.back_imageView).setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
        root.findViewById(R.id.viewOnMap_imageView).setOnClickListener(v -> {
            if (member != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("MEMBER_BUNDLE_KEY", member);
                // navController is set in onViewCreated, which runs before any click can reach
                // this handler.
                navController.navigate(R.id.action_groupMemberProfileFragment_to_memberLocationOnMapFragment, bundle, null);
            }
        });
        root.findViewById(R.id.chat_imageView).setOnClickListener(v -> {
            if (member != null) {
                firestore = FirebaseFirestore.getInstance();
                CollectionReference conversations = firestore.collection("Conversations");
                final List<String> memberList = new ArrayList<>();
                // Orders the pair by numeric id, smaller first, because Firestore array equality
                // depends on element order; e.g. member "7" and user "12" give ["7", "12"]
                // whichever side builds it. Both ids must parse as int, or parseInt throws.
                if (Integer.parseInt(member.getId()) < Integer.parseInt(AppUtils.userId)) {
                    memberList.add(member.getId());
                    memberList.add(PreferenceStore.getUserId(context));
                } else {
                    memberList.add(PreferenceStore.getUserId(context));
                    memberList.add(member.getId());
                }
                // Exact array match, so only a conversation whose members field equals this
                // ordered pair is found.
                conversations
                        .whereEqualTo("members", memberList)
                        .get().addOnSuccessListener(TaskExecutors.MAIN_THREAD, snapshots -> {
                    if (snapshots.size() != 0) {
                        // With several matches, only the first opens, because the loop breaks
                        // after navigating.
                        for (QueryDocumentSnapshot documentSnapshot : snapshots) {
                            Bundle bundle = new Bundle();
                            bundle.putString("CHAT_BUNDLE_KEY", documentSnapshot.getReference().getPath());
                            bundle.putString("OTHER_CHAT_MEMBER_ID_KEY", member.getId());
                            navController.navigate(R.id.action_groupMemberProfileFragment_to_chatFragment, bundle, null);
                            break;
                        }
                    } else {
                        // No conversation yet: creates one holding the pair and a server-set
                        // timestamp, then opens it by the new document's path. A failed add, or a
                        // null result, leaves the user on this screen.
                        Map<String, Object> conversation = new HashMap<>();
                        conversation.put("members", memberList);
                        conversation.put("timeStamp", FieldValue.serverTimestamp());
                        conversations.add(conversation).addOnCompleteListener(TaskExecutors.MAIN_THREAD, task -> {
                            if (task.isSuccessful()) {
                                if (task.getResult() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CHAT_BUNDLE_KEY", task.getResult().getPath());
                                    bundle.putString("OTHER_CHAT_MEMBER_ID_KEY", member.getId());
                                    navController.navigate(R.id.action_groupMemberProfileFragment_to_chatFragment, bundle, null);
                                }
                            }
                        });
                    }
                });
            }
        });

        // member's profile views
        profileImage = root.findViewById(R.id.profileImage_imageView);
        nameText = root.findViewById(R.id.memberName_textView);
        statusText = root.findViewById(R.id.memberStatus_textView);
        genderText = root.findViewById(R.id.genderContent_textView);
        birthdateText = root.findViewById(R.id.birthdayContent_textView);
        emailText = root.findViewById(R.id.emailContent_textView);
        mobileText = root.findViewById(R.id.mobileNumberContent_textView);
        addressText = root.findViewById(R.id.addressContent_textView);
        lastKnownLocationText = root.findViewById(R.id.lastKnownLocationContent_textView);
        lastUpdatedText = root.findViewById(R.id.lastUpdatedDateContent_textView);

        removeButton = root.findViewById(R.id.removeFromGroup_textView);
        removeButton.setOnClickListener(v -> {
            //show alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            builder.setTitle(context.getResources().getString(R.string.removeMember));
            builder.setMessage(context.getResources().getString(R.string.removeMemberMessage));
            builder.setIcon(R.drawable.ic_remove_member);
            // Confirming closes the dialog, then asks the server, as the current user, to remove
            // this member from this group.
            builder.setPositiveButton(context.getResources().getString(R.string.removeMember), (dialog, which) -> {
                dialog.dismiss();
                GroupService service = RetrofitClient.getRetrofit().create(GroupService.class);
                service.removeMember(AppUtils.userId, group.getId(), member.getId()).enqueue(new GroupMemberRemoveOriginalCallback(GroupMemberProfileOriginal.this));
            });
            builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog1, which1) -> dialog1.dismiss());
            builder.create().show();
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            group = bundle.getParcelable("GROUP_BUNDLE_KEY");
            member = bundle.getParcelable("MEMBER_BUNDLE_KEY");
            // Without a member, no text is set and no listener is registered.
            if (member != null) {
                // set values on text views
                nameText.setText(member.getName());
                statusText.setText(member.getStatus());
                genderText.setText(member.getGender(context));
                birthdateText.setText(member.getBirthdate());
                emailText.setText(member.getEmail());
                mobileText.setText(member.getMobile());
                addressText.setText(member.getAddress());
                // Starts with the stored address; the listener below replaces it once a tracked
                // location arrives.
                lastKnownLocationText.setText(member.getAddress());

                Picasso.get().load(member.getImg()).into(profileImage, null);

                // Listens to this member's document in "Tracking", so the two texts below update
                // whenever it changes; on error the callback returns and the previous texts stay.
                // The listener is removed with the view.
                trackingListener = firestore.collection("Tracking").document(member.getId()).addSnapshotListener((snapshots, e) -> {
                    if (e != null) {
                        return;
                    }
                    if (snapshots != null) {
                        FirebaseLocationDatabase locationDatabase =
                                snapshots.toObject(FirebaseLocationDatabase.class);
                        if (locationDatabase != null) {
                            if (locationDatabase.getLocation() != null) {
                                // The location is stored as a "lat,lng" string; e.g. "1.5,2.25"
                                // becomes LatLng(1.5, 2.25), which is then turned into an address.
                                String[] coordinates = locationDatabase.getLocation().split(",");
                                lastKnownLocationText.setText(AppUtils.getAddressFromLatLng(
                                        new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1])), context));
                            }
                            if (locationDatabase.getTimeStamp() != null) {
                                // The stored timestamp is in epoch seconds, so the current time is
                                // divided down from milliseconds to match.
                                long currentTime = System.currentTimeMillis() / 1000;
                                long longUpdateTime = Long.parseLong(locationDatabase.getTimeStamp());
                                long updatedDiff = currentTime - longUpdateTime;
                                // Splits the age into whole days, hours and minutes; e.g. 90061 s
                                // gives 1 day, 1 hour and 1 minute.
                                int days = (int) (updatedDiff / (24 * 3600));
                                int hours = (int) (updatedDiff - days * (24 * 3600)) / 3600;
                                int mins = (int) (updatedDiff - days * (24 * 3600) - hours * 3600) / 60;
                                // Only the largest non-zero unit is shown, so 90061 s reads "1"
                                // plus daysAgo, and 3700 s reads "1" plus hoursAgo. Under a
                                // minute, the raw seconds are shown.
                                if (days != 0) {
                                    lastUpdatedText.setText(days + " " + context.getResources().getString(R.string.daysAgo));
                                } else if (hours != 0) {
                                    lastUpdatedText.setText(hours + " " + context.getResources().getString(R.string.hoursAgo));
                                } else if (mins != 0) {
                                    lastUpdatedText.setText(mins + " " + context.getResources().getString(R.string.minsAgo));
                                } else {
                                    lastUpdatedText.setText(updatedDiff + " " + context.getResources().getString(R.string.secondsAgo));
                                }
                            }
                        }
                    }
                });
            }
            // Either way the restrictions button ends up hidden; the flag decides only whether the
            // remove button shows.
            if (bundle.getBoolean("IS_ADMIN_BUNDLE_KEY", false)) {
                restrictionsButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.VISIBLE);
            } else {
                restrictionsButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops Firestore updates once the views they write to are gone.
        if (trackingListener != null) trackingListener.remove();
    }
}

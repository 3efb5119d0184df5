/*
 * Shows and edits one group member's restrictions: a maximum speed chosen with a seek bar, and a
 * list of geofence restrictions. onViewCreated reads the group and member id from the navigation
 * arguments and calls loadRestrictions. That call fetches the member's restriction record, keeps
 * its id in restrictionId and its geofences in geofences, and fills the speed labels, the count
 * and the recycler. Releasing the seek bar sends the speed for premium users; other users get the
 * bar reset and the paid-feature dialog opened. Picking a geofence in the adapter removes it by
 * index on the server and then reloads the whole record through refreshRestrictions.
 */
package com.symerex.nanogps.fragment.groupsFragments.ownedGroups;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;
import app.group.callback.GeoFenceSelectListener;
import app.adapter.RestrictionAdapter;
import app.util.RetrofitClient;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.network.api.RestrictionService;
import app.ui.groups.callbacks.GroupMemberRestrictionsCallback;

import com.symerex.nanogps.dialog.PaidFeatureDialogBottom;
import com.symerex.nanogps.model.GeoFenceRestriction;
import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.responseModel.RestrictionsResponseModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupMemberRestrictions extends Fragment implements GeoFenceSelectListener {

    public RelativeLayout mainContainer;
    public Context context;
    public NavController navController;
    public TextView seekBarValue, speedTextView;
    public AppCompatSeekBar maxSpeedSeekBar;
    /**
     * Latest seek bar progress as text, rewritten on every progress change.
     */
    public String speedValue;
    public RecyclerView restrictionsRecycler;
    /**
     * Null until onViewCreated reads the arguments; every server call here sends it as the member
     * to act on.
     */
    public String memberId = null;
    public Group group = null;
    public CircleImageView profileImage;
    public LinearLayout profileContainer;
    /**
     * Starts as "0" and is replaced by the id from each load, so a removal sent before the first
     * load finishes carries "0".
     */
    public String restrictionId = "0";
    public TextView restrictionsCount;
    /**
     * Geofences from the last load that found any; set back to null when a load returns an empty
     * list, so the add screen then gets no list.
     */
    public List<GeoFenceRestriction> geofences;
    public ImageView addRestrictionButton;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group_member_restrictions, container, false);
        context = getContext();

        PaidFeatureDialogBottom paidFeatureDialogBottom = new PaidFeatureDialogBottom(context);

        mainContainer = root.findViewById(R.id.mainContainer_relativeLayout);
        RelativeLayout noRestrictionsFound = root.findViewById(R.id.noRestrictionsFound_relativeLayout);

        profileImage = root.findViewById(R.id.img_profile);
        profileContainer = root.findViewById(R.id.img_profile_contianer);
        speedTextView = root.findViewById(R.id.min_textView);

        ImageView imgBack = root.findViewById(R.id.back_imageView);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigateUp();
            }
        });

        seekBarValue = root.findViewById(R.id.seekBarValue_textView);
        maxSpeedSeekBar = root.findViewById(R.id.maxSpeed_seekBar);
        // onProgressChanged also fires when code calls setProgress, so the reset to 0 below
        // updates the labels too.
        maxSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Example: progress 45 shows "45 kmph" in seekBarValue and "45" in speedTextView.
                seekBarValue.setText(String.valueOf(i).concat(" kmph"));
                speedTextView.setText(String.valueOf(i));
                speedValue = String.valueOf(i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                // The speed goes to the server only when the touch ends, so one drag sends one
                // request rather than one per step.
                if (PreferenceStore.isPremium(context)) {
                    String speed = String.valueOf(seekBar.getProgress());
                    final LoadingDialog progressDialog = AppUtils.showBusyDialog(context);
                    progressDialog.show();

                    RestrictionService restrictionService = RetrofitClient.getRetrofit().create(RestrictionService.class);
                    // Sends the member id, the current user id and the speed as text; the callback
                    // gets this fragment and the busy dialog for the reply.
                    Call<String> updateRestrictions = restrictionService.addSpeedRestriction(memberId, AppUtils.userId, speed);
                    updateRestrictions.enqueue(new GroupMemberRestrictionsCallback(GroupMemberRestrictions.this, progressDialog));
                } else {
                    // the speed limit is a paid feature: reset the bar and offer it
                    seekBar.setProgress(0);
                    speedTextView.setText("0");
                    Bundle bundle = new Bundle();
                    bundle.putString("nameFeature", "speed");
                    // navController is assigned in onViewCreated, which runs before the user can
                    // touch the bar.
                    navController.navigate(R.id.action_groupMemberRestrictionsFragment_to_paidFeatureDialogBottom, bundle,null);
                }


            }
        });

        restrictionsRecycler = root.findViewById(R.id.restrictions_recyclerView);
        LinearLayout restrictionsCountContainer = root.findViewById(R.id.restrictionsCountContainer_linearLayout);
        restrictionsCount = root.findViewById(R.id.restrictionsCount_textView);
        addRestrictionButton = root.findViewById(R.id.add_new_restriction);
        addRestrictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The geofence list is copied into the arguments only when the last load found
                // some; otherwise the add screen gets the group and member without it.
                bundle.putParcelable("GROUP_BUNDLE_KEY", group);
                bundle.putString("MEMBER_BUNDLE_KEY", memberId);
                if (geofences != null) {
                    bundle.putParcelableArrayList("RESTRICTIONS_BUNDLE_KEY", new ArrayList<>(geofences));
                }
                Navigation.findNavController(v).navigate(R.id.action_groupMemberRestrictionsFragment_to_addRestrictionFragment, bundle, null);
            }
        });

        TextView removeRestrictionTextView = root.findViewById(R.id.removeRestriction_textView);

        return root;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments nothing is loaded and memberId stays null.
        Bundle bundle = this.getArguments();
        navController = Navigation.findNavController(view);
        if (bundle != null) {
            group = bundle.getParcelable("GROUP_BUNDLE_KEY");
            memberId = bundle.getString("MEMBER_BUNDLE_KEY");
            loadRestrictions();

        }
    }
    /**
     * Shows a busy dialog, fetches the restriction record for memberId as seen by AppUtils.userId,
     * and updates the screen; every exit of the callback, including failure and a null body,
     * dismisses that dialog.
     */
    public final void loadRestrictions() {
        final LoadingDialog progressDialog = AppUtils.showBusyDialog(context);
        progressDialog.show();
        RestrictionService restrictionService = RetrofitClient.getRetrofit().create(RestrictionService.class);
        Call<RestrictionsResponseModel> getRestrictions = restrictionService.getRestriction(memberId, AppUtils.userId);
        getRestrictions.enqueue(new Callback<RestrictionsResponseModel>() {
            @Override
            public void onResponse(Call<RestrictionsResponseModel> call, Response<RestrictionsResponseModel> response) {
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    return;
                }

                // isSuccessful accepts any 2xx code, but only exactly 200 updates the screen;
                // other 2xx replies just close the dialog.
                if (response.code() == 200) {
                    if (AppUtils.selectedMemberImage != null && !AppUtils.selectedMemberImage.isEmpty()) {
                        // AppUtils.selectedMemberImage is passed to Picasso as the image location for the
                        // profile picture.
                        Picasso.get().load(AppUtils.selectedMemberImage).into(profileImage,null);
                        profileContainer.setVisibility(View.VISIBLE);
                    }

                    if (response.body() == null) {
                        progressDialog.dismiss();
                        return;
                    }

                    // Taken before the geofence checks, so a later removal always uses the id from
                    // the most recent 200 reply with a body.
                    restrictionId = response.body().getId();

                    // The seek bar itself is not moved; only the two labels change. Example: speed
                    // "60" shows "60 kmph"; an empty speed shows "0 kmph" while speedTextView gets
                    // the empty text.
                    if (response.body().getSpeed() != null) {
                        seekBarValue.setText(response.body().getSpeed().equalsIgnoreCase("") ? "0".concat(" kmph") : response.body().getSpeed().concat(" kmph"));
                        speedTextView.setText(response.body().getSpeed());
                    }

                    // The list is only applied when the record has a non-empty id and a geofence
                    // list; otherwise the count, add button and recycler keep their earlier state.
                    if (!restrictionId.equalsIgnoreCase("") && response.body().getGeofince() != null) {
                        if (response.body().getGeofince().size() > 0) {
                            mainContainer.setVisibility(View.VISIBLE);
                            geofences = response.body().getGeofince();
                            addRestrictionButton.setVisibility(View.GONE);
                            // At exactly three geofences the add button stays hidden, so the user
                            // cannot add a fourth from here. Example: two geofences set the count
                            // to "2" and show the button again.
                            if (response.body().getGeofince().size() == 3) {
                                restrictionsCount.setText("3");
                                restrictionsRecycler.setVisibility(View.VISIBLE);
                            }
                            else {
                                addRestrictionButton.setVisibility(View.VISIBLE);
                                restrictionsRecycler.setVisibility(View.VISIBLE);
                                restrictionsCount.setText(String.valueOf(response.body().getGeofince().size()));
                            }

                            List<GeoFenceRestriction> geoFenceRestrictionList = response.body().getGeofince();
                            Dialog listDialog = AppUtils.showBusyDialog(context);
                            listDialog.show();

                            // This fragment is passed as the adapter's GeoFenceSelectListener, so
                            // picking an item comes back to onRestrictionSelected.
                            RestrictionAdapter restrictionAdapter = new RestrictionAdapter(geoFenceRestrictionList, context, GroupMemberRestrictions.this);
                            final LinearLayoutManager restrictionsLayoutManager = new LinearLayoutManager(context);
                            restrictionsRecycler.setLayoutManager(restrictionsLayoutManager);
                            restrictionsRecycler.setAdapter(restrictionAdapter);
                            restrictionsRecycler.setHasFixedSize(true);

                            listDialog.dismiss();
                        }
                        else {
                            // An empty list resets the count to 0, hides the recycler and shows
                            // the add button again.
                            restrictionsCount.setText("0");
                            addRestrictionButton.setVisibility(View.VISIBLE);
                            restrictionsRecycler.setVisibility(View.GONE);
                            geofences = null;
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<RestrictionsResponseModel> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onRestrictionSelected(GeoFenceRestriction model) {
        final LoadingDialog progressDialog = AppUtils.showBusyDialog(context);
        progressDialog.show();
        RestrictionService restrictionService = RetrofitClient.getRetrofit().create(RestrictionService.class);
        Call<String> removeRestriction = restrictionService.editRestriction(restrictionId, AppUtils.userId,memberId, model.getIndex(),"remove");
        removeRestriction.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    return;
                }

                // A non-200 code or a null body ends quietly; any body other than "OKX" shows the
                // generic error toast.
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;

                    // the server confirms the removal with "OKX"
                    if (response.body().equalsIgnoreCase("OKX")) {
                       // The reload rebuilds the list, count and add button from the server rather
                       // than removing the item locally.
                       refreshRestrictions(GroupMemberRestrictions.this);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Reloads the given fragment's restrictions.
     */
    public static void refreshRestrictions(GroupMemberRestrictions fragment) {
        fragment.loadRestrictions();
    }
}

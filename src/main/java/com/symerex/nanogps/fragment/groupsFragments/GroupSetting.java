/*
 * Shows a group's settings (image, QR code, invite code and name) with actions to edit the image,
 * rename, share, delete and leave. onCreateView wires the handlers, and they all read the group
 * field. onViewCreated fills that field from the arguments, then shows or hides controls by the
 * admin flag. Renaming, deleting and leaving each go to the server, with the reply passed to a
 * callback class that receives this fragment. The save button appears only while the typed name
 * differs from the stored one.
 */
package com.symerex.nanogps.fragment.groupsFragments;

import androidx.navigation.Navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import app.dialog.InviteDialog;
import app.dialog.LoadingDialog;
import app.group.callbacks.GroupDeleteDialogListener;
import app.group.callbacks.GroupLeaveCallback;
import app.group.callbacks.GroupNameUpdateCallback;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.squareup.picasso.Picasso;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.symerex.nanogps.model.Group;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

import org.locator.nanogps.R;

public class GroupSetting extends Fragment {


    public Context context;
    public ImageView qrImage;
    public TextView codeText, deleteButton, leaveButton, saveButton, groupNameText;
    public CircleImageView groupImage;
    public TextInputEditText nameEditText;
    public TextInputLayout nameLayout;
    public ImageView editImageButton;
    public NavController navController;
    public Group group;
    /**
     * Holds the busy dialog from the most recent save; leaving uses its own local dialog instead.
     */
    public LoadingDialog progressDialog;


    /*initialize and find views by id*/
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group_setting, container, false);
        context = getContext();
        editImageButton = root.findViewById(R.id.editGroupImage_imageView);
        editImageButton.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The image screen gets the whole Group parcelable, under a key different from
            // GROUP_BUNDLE_KEY.
            bundle.putParcelable("GROUP_ID_PASSING_BUNDLE_KEY", group);
            navController.navigate(R.id.action_groupSettingFragment_to_changeGroupImageFragment, bundle, null);
        });
        saveButton = root.findViewById(R.id.saveChanges_textView);
        saveButton.setOnClickListener(v -> {
            // Clears any earlier error on the name field before the new request starts.
            nameLayout.setErrorEnabled(false);
            String groupId = group.getId();
            // requireNonNull throws if the field has no Editable; an empty name is still sent as
            // it is.
            String name = Objects.requireNonNull(nameEditText.getText()).toString();
            progressDialog = AppUtils.showBusyDialog(context);
            GroupService service = RetrofitClient.getRetrofit().create(GroupService.class);
            // The callback receives the fragment and the name that was sent.
            service.editGroup(groupId, name).enqueue(new GroupNameUpdateCallback(GroupSetting.this, name));
        });
        ImageView backButton = root.findViewById(R.id.back_imageView);
        backButton.setOnClickListener(v -> Navigation.findNavController(v).navigateUp());

        nameLayout = root.findViewById(R.id.groupName_textInputLayout);
        ImageView shareCode = root.findViewById(R.id.shareCode_button);
        shareCode.setOnClickListener(v -> {
            // Shares an invite built from the group's code.
            new InviteDialog(context, group.getCode()).shareLink(group.getCode());
            // Disabled for 2000 ms, so taps within two seconds start no second share.
            shareCode.setEnabled(false);
            new Handler().postDelayed(() -> shareCode.setEnabled(true), 2000);
        });

        groupImage = root.findViewById(R.id.groupImage_imageView);
        nameEditText = root.findViewById(R.id.groupName_textInputEditText);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The comparison ignores case, so typing "team" for a group named "Team" keeps
                // save hidden. afterTextChanged repeats the same check.
                saveButton.setVisibility(charSequence.toString().equalsIgnoreCase(group.getName())
                        ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                saveButton.setVisibility(editable.toString().equalsIgnoreCase(group.getName())
                        ? View.GONE : View.VISIBLE);
            }
        });
        codeText = root.findViewById(R.id.groupCodeContent_textView);
        qrImage = root.findViewById(R.id.groupQr_imageView);
        groupNameText = root.findViewById(R.id.groupName_textView);

        deleteButton = root.findViewById(R.id.deleteGroup_textView);
        deleteButton.setOnClickListener(v -> {
            //show alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            builder.setTitle(context.getResources().getString(R.string.delete));
            builder.setMessage(context.getResources().getString(R.string.deleteGroupMessage));
            builder.setIcon(R.drawable.ic_delete);
            // The delete work runs in GroupDeleteDialogListener, which receives this fragment.
            builder.setPositiveButton(context.getResources().getString(R.string.delete), new GroupDeleteDialogListener(GroupSetting.this));
            builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            builder.create().show();
        });

        leaveButton = root.findViewById(R.id.leaveGroup_textView);
        leaveButton.setOnClickListener(v -> {
            //show alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            builder.setTitle(context.getResources().getString(R.string.leaveGroup));
            builder.setMessage(context.getResources().getString(R.string.leaveGroupMessage));
            builder.setIcon(R.drawable.ic_logout);
            builder.setPositiveButton(context.getResources().getString(R.string.leave), (dialog, which) -> {
                dialog.dismiss();
                /*api call to leave group*/
                String groupId = group.getId();
                // This dialog is local and handed to GroupLeaveCallback; the progressDialog field
                // is not touched.
                LoadingDialog progressDialog = AppUtils.showBusyDialog(context);
                progressDialog.show();
                GroupService service = RetrofitClient.getRetrofit().create(GroupService.class);
                // Sends the current user's id, so the server removes that user from this group.
                service.leaveGroup(groupId, AppUtils.userId).enqueue(new GroupLeaveCallback(GroupSetting.this, progressDialog));
            });
            builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            builder.create().show();
        });
        return root;
    }

    /*get the group data passed from the previous fragment*/
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            group = bundle.getParcelable("GROUP_BUNDLE_KEY");
            // Defaults to false, so arguments without the key give the member layout.
            boolean isAdmin = bundle.getBoolean("IS_ADMIN_BUNDLE_KEY", false);
            // get data to show in visible views
            if (group != null) {
                Picasso.get().load(group.getImg())
                        .config(Bitmap.Config.RGB_565)
                        .into(groupImage, null);
                // The QR image is loaded from the group's own URL, not generated here.
                Picasso.get().load(group.getQr())
                        .config(Bitmap.Config.RGB_565)
                        .into(qrImage, null);
                codeText.setText(group.getCode());
                // Setting the text fires the watcher, and since it equals the group name, save
                // starts hidden.
                nameEditText.setText(group.getName());
                groupNameText.setText(group.getName());
            }
            // Admins see the name editor, and leave is hidden; delete and the image button keep
            // their layout visibility. This branch reads group even when the arguments had none.
            if (isAdmin) { // user is admin so can edit the group's name and image and data only
                nameEditText.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                nameEditText.setText(group.getName());
                nameEditText.setClickable(false);
                leaveButton.setVisibility(View.GONE);

            } else { // user is not admin discard editing of name and image etc
                // Members lose every editing control and the delete button; only leave stays.
                nameLayout.setVisibility(View.GONE);
                nameEditText.setVisibility(View.GONE);
                editImageButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                leaveButton.setVisibility(View.VISIBLE);
            }
        }
    }
}

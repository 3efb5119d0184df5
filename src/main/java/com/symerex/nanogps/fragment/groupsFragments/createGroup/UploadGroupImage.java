/*
 * A screen shown after a group is created, for attaching an image to it. The picker icon asks for
 * storage permission, a grant opens a gallery chooser, and onActivityResult previews the pick and
 * copies it to a cache file. The upload button reads the group id from the arguments and hands the
 * file to ChangeGroupImageFragment.upload with an ImageUploadCallback whose last argument calls
 * leave. The system back press, the back icon and that callback all go through leave.
 */
package com.symerex.nanogps.fragment.groupsFragments.createGroup;

import androidx.navigation.Navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import androidx.activity.OnBackPressedCallback;

import app.dialog.LoadingDialog;
import app.ui.groups.callbacks.ImageUploadCallback;
import app.util.AppUtils;

import com.symerex.nanogps.CreateGroupActivity;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.ChangeGroupImageFragment;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.locator.nanogps.R;

/**
 * Lets the user pick a group image from the gallery once storage permission is granted.
 * imageSelected records whether the last pick loaded.
 * Upload sends the pick, copied to imageFile, as the image of the group just created (its id comes
 * under CREATED_GROUP_BUNDLE_KEY), then leaves the screen as the back icon does.
 */
public class UploadGroupImage extends Fragment {

    /**
     * Set in onViewCreated; leave depends on it when the host is not CreateGroupActivity.
     */
    public NavController navController;
    public ImageView groupImageView;
    /**
     * Guards the upload button: true only after both the preview and the cache copy finish, false
     * after a read failure or a cancel.
     */
    public boolean imageSelected = false;
    /**
     * May still hold the file from an earlier pick while imageSelected is false; upload reads it
     * only when that flag is true.
     */
    public File imageFile;

    /**
     * Request code 786 must equal the one checked in onRequestPermissionsResult, or a grant never
     * opens the gallery.
     */
    public static void requestStoragePermission(UploadGroupImage fragment){
        fragment.requestPermissions(
                new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                786);
    }
    public final void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 7111 must match the check in onActivityResult, or the pick is ignored.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 7111);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code fall through untouched.
        if (requestCode == 7111) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result with null data changes nothing, so imageSelected keeps its earlier
                // value.
                if (data != null) {
                    try {
                      Bitmap  bitmap = MediaStore.Images.Media.getBitmap(Objects.requireNonNull(getActivity()).getContentResolver(), data.getData());
                      groupImageView.setImageBitmap(bitmap);
                      // The flag is set only after the preview and this copy both finish, so an
                      // IOException from either step leaves it false.
                      imageFile = ChangeGroupImageFragment.copyToCache(requireContext(), data.getData());
                      imageSelected = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An unreadable pick is not uploaded, and the user is told.
                        imageSelected = false;
                        Toast.makeText(getActivity(), getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                imageSelected = false;
                // Cancelling clears the flag, so even an earlier good pick can't be uploaded until
                // a new one is made.
                Toast.makeText(getActivity(), "Canceled", Toast.LENGTH_SHORT).show();

            }
        }

    }



    /** Goes to the groups screen, or closes the create sheet when this screen is in it. */
    public void leave() {
        // Inside CreateGroupActivity the whole activity closes; otherwise navController drives the
        // move, so this must not run before onViewCreated.
        if (requireActivity() instanceof CreateGroupActivity) requireActivity().finish(); else navController.navigate(R.id.action_uploadGroupImageFragment_to_navigation_groups,null,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View uploadImage  = inflater.inflate(R.layout.fragment_upload_group_image, container, false);
        // Enabled from the start, so every system back press runs leave instead of the default
        // pop.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
              leave();

            }
        };
        // Passing this fragment as lifecycle owner removes the callback once the fragment is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this,callback);
        groupImageView = uploadImage.findViewById(R.id.groupImage_imageView);
        ImageView back = uploadImage.findViewById(R.id.back_imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leave();
            }
        });
        Button uploadImageButton = uploadImage.findViewById(R.id.uploadImage_button);
        uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps before a successful pick do nothing and show no message.
                if(imageSelected){

                    LoadingDialog loadingDialog = AppUtils.showBusyDialog(getContext());
                    // getInt returns 0 when the key is missing, so the id becomes "0";
                    // requireArguments throws if the fragment has no arguments at all.
                    String groupId = String.valueOf(requireArguments().getInt("CREATED_GROUP_BUNDLE_KEY"));
                    // The busy dialog, the preview view and the file path go to
                    // ImageUploadCallback, and its last argument leaves the screen.
                    ChangeGroupImageFragment.upload(imageFile, groupId, new ImageUploadCallback(UploadGroupImage.this, groupImageView, loadingDialog, imageFile.getPath(), image -> leave()));
                }
            }
        });
        ImageView imagePicker = uploadImage.findViewById(R.id.imagePicker_imageView);
        imagePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gallery opens only from the permission result, never straight from this tap.
                requestStoragePermission(UploadGroupImage.this);
            }
        });
        return uploadImage;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, since one permission is asked; an empty array counts as
        // denied, and any other request code also shows the gallery error.
        if(requestCode == 786 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            openGallery();
        }else{
            Toast.makeText(getContext(),getResources().getString(R.string.couldNotReadGallery),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }
}

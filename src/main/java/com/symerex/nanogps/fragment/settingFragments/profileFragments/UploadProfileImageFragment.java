/*
 * Lets the user pick a gallery image and upload it as the profile picture. Tapping the picture
 * checks the storage-read permission, asks for it when missing, and otherwise opens the picker
 * with request code 100. onActivityResult resolves the chosen URI to a file path through
 * MediaStore, stores it in imagePath and imageFile, and enables the upload button. The upload
 * listener then sends that file as a multipart part named "img" and passes the path to
 * UploadImageCallback together with a busy dialog.
 */
package com.symerex.nanogps.fragment.settingFragments.profileFragments;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.network.api.UserService;
import app.dialog.LoadingDialog;
import app.profile.callbacks.UploadImageCallback;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.locator.nanogps.R;

public class UploadProfileImageFragment extends Fragment {

    public Context context;

    public Button uploadButton;

    /**
     * Set together with imageFile only after a path is resolved; both stay null until the first
     * successful pick.
     */
    public String imagePath;

    public File imageFile;

    public CircleImageView profileImageView;

    public NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_profile_image, container, false);

        view.findViewById(R.id.back_imageView).setOnClickListener(v -> navController.navigateUp());

        context = getContext();

        profileImageView = view.findViewById(R.id.profileImage_circleImageView);

        // Without a cached user, the picture keeps whatever the layout shows.
        if (AppUtils.currentUser != null){

            RequestCreator imageRequest = Picasso.get().load(AppUtils.currentUser.getImg());

            imageRequest.config(Bitmap.Config.RGB_565);

            imageRequest.into(profileImageView, null);
        }

        profileImageView.setOnClickListener(v -> {

            boolean isPermissionGranted = true;

            // When the permission is missing, the picker is not opened on this tap;
            // onRequestPermissionsResult opens it if access is then granted.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                isPermissionGranted = false;

            }

            if (isPermissionGranted) {

                Intent pickImageIntent = new Intent(Intent.ACTION_PICK);

                pickImageIntent.setType("image/*");

                // Request code 100 is the value onActivityResult checks to recognise the picker's
                // result.
                startActivityForResult(pickImageIntent, 100);

            }

        });

        uploadButton = view.findViewById(R.id.uploadImage_button);

        uploadButton.setOnClickListener(view1 -> {

            // Copies the current selection into locals, so the request and callback use the file
            // picked at tap time.
            File thisFile = imageFile;

            String uriPath = imagePath;

            LoadingDialog loadingDialog = AppUtils.showBusyDialog(context);

            // The file content goes into a request body, which then becomes a form-data part whose
            // field name is "img" and whose filename is the file's own name.
            RequestBody fileReqBody = RequestBody.create(thisFile, MediaType.parse("img"));

            MultipartBody.Part part = MultipartBody.Part.createFormData("img", thisFile.getName(), fileReqBody);

            RequestBody description = RequestBody.create("img", MediaType.parse("text/plain"));

            UserService userService = RetrofitClient.getRetrofit().create(UserService.class);

            // The path is handed to the callback as a value, so a new pick during the upload does
            // not change what the callback receives.
            userService.uploadUserImage(part, description, Integer.valueOf(AppUtils.userId))
                    .enqueue(new UploadImageCallback(this, loadingDialog, uriPath));

        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked and the request code is ignored, so any grant delivered
        // here opens the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Intent pickImageIntent = new Intent(Intent.ACTION_PICK);

            pickImageIntent.setType("image/*");

            startActivityForResult(pickImageIntent, 100);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {

            //the data holds the URI of the image picked from the gallery
            Uri uri = data.getData();

            // MediaStore's DATA column holds the on-disk path of the item the URI points to.
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};

            Cursor cursor = null;

            if (uri != null) {
                cursor = Objects.requireNonNull(getContext()).getContentResolver().query(uri, filePathColumn, null, null, null);

            }

            // With no URI, a failed query, no row, no such column or no on-disk path, the previous
            // selection and button state stay as they were.
            if (cursor == null) return;

            boolean hasRow = cursor.moveToFirst();   //move to the first row

            // getColumnIndex returns -1 when the column is absent, so that case and an empty
            // cursor both give null.
            String uriPath = hasRow && cursor.getColumnIndex(filePathColumn[0]) >= 0 ? cursor.getString(cursor.getColumnIndex(filePathColumn[0])) : null;

            cursor.close();

            if (uriPath == null) return;

            File file = new File(uriPath);

            imagePath = uriPath;

            imageFile = file;

            // The button is enabled even if the path does not exist on disk; only the preview
            // below depends on that check.
            uploadButton.setEnabled(true);

            uploadButton.setClickable(true);

            // Previews the picked file in the circle view only when it exists.
            if (file.exists()){
                profileImageView.setImageURI(Uri.fromFile(imageFile));
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navController = Navigation.findNavController(view);

    }


}

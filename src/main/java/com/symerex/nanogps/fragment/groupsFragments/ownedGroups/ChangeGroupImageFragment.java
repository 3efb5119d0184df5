/*
 * Lets the user pick a new picture for a group and upload it. Tapping the image first asks for
 * storage read permission if it is missing, then opens the picker. The picker result gives a file
 * path from the media store, or a copy in the cache when there is no path. That file is stored in
 * imagePath and imageFile, shown as a preview, and the upload button is enabled. The upload button
 * sends the file with the group id from the arguments through the static upload method, and
 * ImageUploadCallback handles the reply.
 */
package com.symerex.nanogps.fragment.groupsFragments.ownedGroups;

import androidx.navigation.Navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.network.api.GroupService;
import app.dialog.LoadingDialog;
import app.ui.groups.callbacks.ImageUploadCallback;
import app.util.AppUtils;
import app.util.RetrofitClient;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import com.symerex.nanogps.model.Group;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

import retrofit2.Callback;

import org.locator.nanogps.R;

/**
 * Fragment to change the Group image.
 */
public class ChangeGroupImageFragment extends Fragment {
	/**
	 * Set together with imageFile in onActivityResult from the latest pick.
	 */
	public String imagePath;
	public Context context;
	public CircleImageView groupImageView;
	public Button uploadButton;
	public File imageFile;
	/**
	 * Read from the arguments in onViewCreated; its id is used for the upload and its image for
	 * the first preview.
	 */
	public Group group;
	public NavController navController;


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_change_group_image, container, false);

		View backView = root.findViewById(R.id.back_imageView);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// navController is set in onViewCreated, after this listener is attached but
				// before any tap.
				navController.navigateUp();
			}
		});
		context = getContext();
		groupImageView = root.findViewById(R.id.groupImage_circleImageView);
		groupImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Check for runtime permission before picking an image.
				if (ChangeGroupImageFragment.this.checkPermission()) {
					// Request code 100 is what onActivityResult looks for.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 100);
				}
			}
		});

		uploadButton = root.findViewById(R.id.uploadImage_button);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current pick is read when the button is tapped, and its path goes to the
				// callback along with the busy dialog.
				File groupImageFile = ChangeGroupImageFragment.this.imageFile;
				String imagePath = ChangeGroupImageFragment.this.imagePath;
				LoadingDialog loadingDialog = AppUtils.showBusyDialog(context);
				upload(groupImageFile, group.getId(), new ImageUploadCallback(ChangeGroupImageFragment.this, loadingDialog, imagePath));
			}
		});

		return root;
	}

	/**
	 * Sends the file as the group's image and hands the reply to the callback. The new group's
	 * picture screen sends its pick this way too.
	 */
	public static void upload(File groupImageFile, String groupId, Callback<String> reply) {
		// The file is sent as multipart part "img" under its own name, for example groupImage for
		// a cache copy. A plain-text part holding "img" goes with it.
		RequestBody requestFile = RequestBody.create(groupImageFile, MediaType.parse("image/*"));
		MultipartBody.Part body = MultipartBody.Part.createFormData("img", groupImageFile.getName(), requestFile);
		RequestBody name = RequestBody.create("img", MediaType.parse("text/plain"));
		// The group id is parsed with Integer.valueOf, so "42" is sent as 42, and a non-numeric id
		// throws NumberFormatException.
		RetrofitClient
				.getRetrofit()
				.create(GroupService.class)
				.uploadGroupImage(body, name, Integer.valueOf(groupId))
				.enqueue(reply);
	}

	/** Copies picked content to the cache file that a group's image goes up from, and returns that file. */
	public static File copyToCache(Context context, Uri picked) throws IOException {
		// Every call writes the same cache file name, so a new pick overwrites the previous copy.
		File copy = new File(context.getCacheDir(), "groupImage");
		// try-with-resources closes both streams even when copying fails; any IOException goes to
		// the caller.
		try (InputStream in = context.getContentResolver().openInputStream(picked); BufferedSink out = Okio.buffer(Okio.sink(copy))) {
			out.writeAll(Okio.source(in));
		}
		return copy;
	}

	/**
	 * Check for run time permission for read external storage.
	 *
	 * @return true if permission granted.
	 */
	private boolean checkPermission() {
		// When permission is missing it is requested and false is returned, so the picker opens
		// later from onRequestPermissionsResult instead of from the tap.
		boolean permissionAllowed;
		String permission = Manifest.permission.READ_EXTERNAL_STORAGE;

		// if permission is already granted. proceed
		if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
			permissionAllowed = true;
		} else {

			// request the permission
			requestPermissions(new String[]{permission}, 1);
			permissionAllowed = false;
		}

		return permissionAllowed;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// if permission granted. fire the intent.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Go with the data if success.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
			Uri path = data.getData();
			// The media store's DATA column holds a file path when the platform supplies one.
			String[] filePathColumn = {MediaStore.Images.Media.DATA};

			Cursor cursor = null;
			if (path != null) {
				cursor = Objects.requireNonNull(getContext()).getContentResolver().query(path, filePathColumn, null, null, null);
			}
			// With no URI or no cursor the method stops silently, and the earlier pick and button
			// state stay as they were.
			if (cursor == null) return;
			cursor.moveToFirst();
			String imgDecodableString = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			cursor.close();
			if (imgDecodableString == null) {
				// Newer platforms give no file path, so the picked content is copied to a cache file.
				try {
					imgDecodableString = copyToCache(context, path).getPath();
				} catch (IOException e) {
					Toast.makeText(context, getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The upload button is enabled for any path obtained, while the preview only changes
			// when the file exists on disk.
			File file = new File(imgDecodableString);
			this.imagePath = imgDecodableString;
			this.imageFile = file;
			uploadButton.setEnabled(true);
			uploadButton.setClickable(true);
			if (file.exists()) groupImageView.setImageURI(Uri.fromFile(imageFile));
		}
	}



	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		navController = Navigation.findNavController(view);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// The whole Group is stored under this key, and Picasso loads its current image into
			// the view that onCreateView has already found.
			group = bundle.getParcelable("GROUP_ID_PASSING_BUNDLE_KEY");
			Picasso.get()
					.load(group.getImg())
					.into(groupImageView, null);
		}
	}
}

package app.ui.groups.callbacks;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dialog.LoadingDialog;
import app.util.AppUtils;

import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.ChangeGroupImageFragment;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

/**
 * Handles the reply to a group image upload. On success it stores the returned body as the cached
 * group's image.
 * Another screen's upload, such as a new group's picture, hands the success to that screen's Uploaded.
 */
public class ImageUploadCallback implements Callback<String> {
    private final Fragment fragment;
    private final LoadingDialog progressDialog;
    private final String imagePath;
    private final ImageView preview;
    private final Uploaded uploaded;

    /** What the screen does once the server holds the image, given the image's address. */
    public interface Uploaded {
        void uploaded(String image);
    }

    public ImageUploadCallback(ChangeGroupImageFragment fragment, LoadingDialog progressDialog, String imagePath) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.imagePath = imagePath;
        this.preview = fragment.groupImageView;
        this.uploaded = image -> {
            // The entry in AppUtils.groups is changed in place rather than replaced.
            int position = AppUtils.groups.indexOf(fragment.group);
            AppUtils.groups.get(position).setImg(image);
            fragment.navController.navigateUp();
        };
    }

    /** The same reply handling for another screen's upload, such as a new group's picture. */
    public ImageUploadCallback(Fragment fragment, ImageView preview, LoadingDialog progressDialog, String imagePath, Uploaded uploaded) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.imagePath = imagePath;
        this.preview = preview;
        this.uploaded = uploaded;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {

        progressDialog.dismiss();
        t.printStackTrace();
        Toast.makeText(fragment.getContext(),R.string.somethingWentWrong, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        progressDialog.dismiss();
        // The preview comes from the local file before the response is checked, so it shows even
        // when the upload is rejected.
        preview.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        if (response.isSuccessful()) {
            if (response.code() == 200) {
                if (response.body() != null) {
                    String res = response.body();

                    // "msg2" to "msg4" (any case) give the generic error and "msg5" gives the
                    // invalid-image toast. Every other non-null body counts as success.
                    if (res.equalsIgnoreCase("msg2") || response.body().equalsIgnoreCase("msg3") || response.body().equalsIgnoreCase("msg4"))
                        Toast.makeText(fragment.getContext(), R.string.somethingWentWrong, Toast.LENGTH_SHORT).show();

                    else if (response.body().equalsIgnoreCase("msg5"))
                        Toast.makeText(fragment.getContext(), R.string.invalidImage, Toast.LENGTH_SHORT).show();

                    else {

                        Toast.makeText(fragment.getContext(), R.string.imageUploadedSuccessfully, Toast.LENGTH_SHORT).show();

                        uploaded.uploaded(response.body());

                    }
                }
            }
        }
    }
}

package app.ui.groups.callbacks;

import android.graphics.BitmapFactory;
import android.widget.Toast;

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
 */
public class ImageUploadCallback implements Callback<String> {
    private final ChangeGroupImageFragment fragment;
    private final LoadingDialog progressDialog;
    private final String imagePath;

    public ImageUploadCallback(ChangeGroupImageFragment fragment, LoadingDialog progressDialog, String imagePath) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.imagePath = imagePath;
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
        fragment.groupImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        if (response.isSuccessful()) {
            if (response.code() == 200) {
                if (response.body() != null) {
                    String res = response.body();

                    // "msg2" to "msg4" (any case) give the generic error and "msg5" gives the
                    // invalid-image toast. Every other non-null body counts as success.
                    if (res.equalsIgnoreCase("msg2") || response.body().equalsIgnoreCase("msg3") || response.body().equalsIgnoreCase("msg4"))
                        Toast.makeText(fragment.getContext(), R.string.somethingWentWrong, Toast.LENGTH_SHORT).show();

                    else if (response.body().equalsIgnoreCase("msg5"))
                        Toast.makeText(fragment.context, R.string.invalidImage, Toast.LENGTH_SHORT).show();

                    else {

                        Toast.makeText(fragment.getContext(), R.string.imageUploadedSuccessfully, Toast.LENGTH_SHORT).show();
                        // The entry in AppUtils.groups is changed in place rather than replaced.
                        int position = AppUtils.groups.indexOf(fragment.group);

                        AppUtils.groups.get(position).setImg(response.body());

                        fragment.navController.navigateUp();
                    }
                }
            }
        }
    }
}

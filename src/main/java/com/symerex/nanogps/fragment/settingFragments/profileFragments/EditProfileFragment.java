/*
 * Shows the signed-in user's profile from the shared AppUtils.currentUser and routes taps to the
 * screens that change it. onCreateView binds the views and wires the taps, and onViewCreated then
 * fetches the NavController that those taps use. onResume either fills the views at once or, when
 * no user is cached, asks the server for the profile through ProfileResponseCallback. Each edit
 * row passes the field to edit as an enum name in a Bundle under AppUtils.editProfileTag, which
 * UpdateProfileInfoFragment reads back.
 */
package com.symerex.nanogps.fragment.settingFragments.profileFragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.network.api.UserService;
import app.profile.callbacks.ProfileResponseCallback;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.symerex.nanogps.model.enums.EditProfileEnum;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import org.locator.nanogps.R;

public class EditProfileFragment extends Fragment {

    public Context context;

    public TextView fullNameView;
    public TextView emailView;
    public TextView passwordView;
    public TextView mobileNumberView;

    public CircleImageView profileImageView;

    public NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        context = getContext();

        profileImageView = view.findViewById(R.id.profileImage_circleImageView);

        mobileNumberView = view.findViewById(R.id.mobileNumber_textView);

        fullNameView = view.findViewById(R.id.fullNameContent_textView);

        emailView = view.findViewById(R.id.emailContent_textView);

        passwordView = view.findViewById(R.id.passwordContent_textView);

        // The back button looks up the controller from the clicked view, so it does not depend on
        // the navController field.
        view.findViewById(R.id.back_imageView).setOnClickListener(v -> Navigation.findNavController(v).navigateUp());

        view.findViewById(R.id.editFullName_reltaiveLayout).setOnClickListener(v -> {

            Bundle bundle = new Bundle();

            // The receiver matches this string case-insensitively against the enum names, so this
            // key and the name() value must stay in step with UpdateProfileInfoFragment.
            bundle.putString(AppUtils.editProfileTag, EditProfileEnum.name.name());

            navController.navigate(R.id.action_editProfileFragment_to_updateProfileInfoFragment, bundle, null);

        });

        view.findViewById(R.id.emailEdit_relativeLayout).setOnClickListener(v -> {

            Bundle bundle = new Bundle();

            bundle.putString(AppUtils.editProfileTag, EditProfileEnum.email.name());

            navController.navigate(R.id.action_editProfileFragment_to_updateProfileInfoFragment, bundle, null);

        });

        view.findViewById(R.id.passwordEdit_relativeLayout).setOnClickListener(v -> {

            Bundle bundle = new Bundle();

            bundle.putString(AppUtils.editProfileTag, EditProfileEnum.password.name());

            navController.navigate(R.id.action_editProfileFragment_to_updateProfileInfoFragment, bundle, null);

        });

        view.findViewById(R.id.profileImage_circleImageView).setOnClickListener(v -> {

            navController.navigate(R.id.action_editProfileFragment_to_uploadProfileImageFragment, null, null);

        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs right after onCreateView returns, before any tap can reach the
        // listeners that read this field.
        navController = Navigation.findNavController(view);
    }

    /**
     * Copies the cached user into the views. It reads AppUtils.currentUser without a null check,
     * so callers must make sure it is loaded first, as onResume does.
     */
    public final void updateViews(){

        RequestCreator imageRequest = Picasso.get().load(AppUtils.currentUser.getImg());

        // RGB_565 keeps 2 bytes per pixel instead of 4 and drops alpha, which halves the decoded
        // bitmap's memory.
        imageRequest.config(Bitmap.Config.RGB_565);

        imageRequest.into(profileImageView, null);

        mobileNumberView.setText(AppUtils.currentUser.getMobile());

        fullNameView.setText(AppUtils.currentUser.getName());

        emailView.setText(AppUtils.currentUser.getEmail());

        // The password appears only as a fixed ten-asterisk mask, whatever its real length.
        passwordView.setText("**********");
    }

    /**
     * Lets code that holds only a fragment reference refresh it; it just forwards to updateViews.
     */
    public static void refreshViews(EditProfileFragment fragment) {
        fragment.updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppUtils.currentUser == null){ // if not available get from the server

            // Offline, nothing is fetched and an error dialog is shown through this fragment's
            // child fragment manager, so the views stay as inflated.
            if (AppUtils.isNetworkAvailable(context)) {

                UserService userService = RetrofitClient.getRetrofit().create(UserService.class);

                // enqueue runs the request asynchronously, so the views are filled later by the
                // callback path, not before onResume returns.
                userService.getProfile(AppUtils.userId).enqueue(new ProfileResponseCallback(this));
            }else AppUtils.showErrorDialog(context, context.getResources().getString(R.string.connection_failed), getChildFragmentManager());
        }else {

            // Each resume refills the views from the cached user, so a change made to it while
            // this screen was away shows on return.
            updateViews();
        }
    }
}

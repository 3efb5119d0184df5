/*
 * Edits one profile field, chosen by the enum name passed in the arguments under
 * AppUtils.editProfileTag, and sends the change to the server. onViewCreated decodes that argument
 * into editField, sets the title and hint, and prefills the current value from
 * AppUtils.currentUser; in the password case it reveals a second input instead. The update
 * button's listener validates the text for that field and enqueues either editPassword or
 * editProfile, handing a busy dialog to the callback. editField, context and navController are all
 * set in onViewCreated, so the listeners wired in onCreateView rely on it having run first.
 */
package com.symerex.nanogps.fragment.settingFragments.profileFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.network.api.UserService;
import app.dialog.LoadingDialog;
import app.profile.callbacks.ProfileUpdateMsgCallback;
import app.profile.callbacks.ProfileUpdateOkCallback;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.symerex.nanogps.model.enums.EditProfileEnum;

import java.util.Objects;

import org.locator.nanogps.R;

public class UpdateProfileInfoFragment extends Fragment {

    public Context context;

    /**
     * Null until onViewCreated matches the argument. With no argument or an unknown one it stays
     * null, and the update button does nothing because no validation branch sets isValid.
     */
    public EditProfileEnum editField;

    //        Components
    public TextView titleView;

    /**
     * Holds the single value being edited; in the password case it holds the old password.
     */
    public TextInputLayout inputLayout;

    public TextInputEditText inputEditText;

    /**
     * Used only when editing the password, when it takes the new password.
     */
    public TextInputLayout passwordLayout;

    public TextInputEditText passwordEditText;

    //        Controller
    public NavController navController;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_profile_info, container, false);

        // Reads the navController field, which onViewCreated sets before any tap can arrive.
        view.findViewById(R.id.back_imageView).setOnClickListener(v -> navController.navigateUp());

        titleView = view.findViewById(R.id.updateProfileTitle_textView);

        inputLayout = view.findViewById(R.id.updateProfileContent_textInputLayout);

        inputEditText = view.findViewById(R.id.updateProfileContent_textInputEditText);

        passwordLayout = view.findViewById(R.id.passwordContent_textInputLayout);

        passwordEditText = view.findViewById(R.id.passwordContent_textInputEditText);

        view.findViewById(R.id.updateProfile_button).setOnClickListener(v -> {

            // Stays false unless the branch for editField accepts the input. Offline, no branch
            // runs, so no request is sent and no error is shown.
            boolean isValid = false;

            if (AppUtils.isNetworkAvailable(context)) {

                // Clears a previous error before revalidating, so corrected input loses its old
                // message.
                inputLayout.setErrorEnabled(false);

                if (inputEditText.getText() != null) {

                    if (editField == EditProfileEnum.name) {

                        // Only the empty string is rejected; whitespace-only text such as " "
                        // passes.
                        if (!inputEditText.getText().toString().equalsIgnoreCase("")) isValid = true;
                        else {

                            inputLayout.setErrorEnabled(true);

                            inputLayout.setError(getResources().getText(R.string.fullNameEmpty));

                        }

                    } else if (editField == EditProfileEnum.email) {


                        if (inputEditText.getText().toString().equalsIgnoreCase("")) {

                            inputLayout.setErrorEnabled(true);

                            inputLayout.setError(getResources().getText(R.string.emptyEmail));
                        } else {

                            if (Patterns.EMAIL_ADDRESS.matcher(inputEditText.getText().toString()).matches())
                                isValid = true;
                            else {

                                inputLayout.setErrorEnabled(true);

                                inputLayout.setError(getResources().getText(R.string.emailNotCorrectFormation));

                            }

                        }

                    } else if (editField == EditProfileEnum.address) {

                        if (!inputEditText.getText().toString().equalsIgnoreCase("")) isValid = true;
                        else {

                            inputLayout.setErrorEnabled(true);

                            inputLayout.setError(getResources().getText(R.string.address));

                        }

                    } else if (editField == EditProfileEnum.job) {

                        if (!inputEditText.getText().toString().equalsIgnoreCase("")) isValid = true;
                        else {

                            inputLayout.setErrorEnabled(true);

                            inputLayout.setError(getResources().getText(R.string.emptyJobTitle));

                        }

                    } else if (editField == EditProfileEnum.relationship) {

                        if (!inputEditText.getText().toString().equalsIgnoreCase("")) isValid = true;
                        else {

                            inputLayout.setErrorEnabled(true);

                            inputLayout.setError(getResources().getText(R.string.updateStatus));

                        }

                    } else if (editField == EditProfileEnum.password) {

                        // Resets the new-password error too, because this branch may set an error
                        // on either layout.
                        passwordLayout.setErrorEnabled(false);

                        if (inputEditText.getText() != null) {

                            // Length above 7 means at least 8 characters. A 7-character old
                            // password is rejected here, and an 8-character one goes on to the
                            // new-password check.
                            if (inputEditText.getText().toString().length() > 7) {

                                if (passwordEditText.getText() != null) {

                                    // The new password must meet the same 8-character minimum.
                                    if (passwordEditText.getText().length() > 7)
                                        isValid = true;
                                    else {

                                        passwordLayout.setErrorEnabled(true);

                                        passwordLayout.setError(getResources().getString(R.string.passwordLessThan7Chars));

                                    }

                                } else {

                                    passwordLayout.setErrorEnabled(true);

                                    passwordLayout.setError(getResources().getString(R.string.passwordEmpty));

                                }

                            } else {

                                inputLayout.setErrorEnabled(true);

                                inputLayout.setError(getResources().getString(R.string.passwordLessThan7Chars));

                            }

                        } else {

                            inputLayout.setErrorEnabled(true);

                            inputLayout.setError(getResources().getString(R.string.oldPasswordEmpty));

                        }

                    }

                }

            }

            if (isValid) {

                // Password changes send both inputs, old then new, through editPassword; every
                // other field sends its one value through editProfile. Each path shows a busy
                // dialog and passes it to its callback along with this fragment.
                if (editField.equals(EditProfileEnum.password)) {

                    LoadingDialog loadingDialog = AppUtils.showBusyDialog(context);

                    UserService userService = RetrofitClient.getRetrofit().create(UserService.class);

                    // requireNonNull cannot throw here, because the password branch sets isValid
                    // only after checking both texts for null.
                    userService.editPassword(AppUtils.userId, editField, Objects.requireNonNull(inputEditText.getText()).toString(), Objects.requireNonNull(passwordEditText.getText()).toString())
                            .enqueue(new ProfileUpdateOkCallback(this, loadingDialog));

                } else {

                    LoadingDialog loadingDialog = AppUtils.showBusyDialog(context);

                    UserService userService = RetrofitClient.getRetrofit().create(UserService.class);

                    // The enum itself is sent as the field selector alongside the entered text.
                    userService.editProfile(AppUtils.userId, editField, Objects.requireNonNull(inputEditText.getText()).toString())
                            .enqueue(new ProfileUpdateMsgCallback(this, loadingDialog));

                }

            }

        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navController = Navigation.findNavController(view);

        // If getContext returns null, requireContext throws IllegalStateException, so context is
        // never left null.
        context = getContext() == null ? requireContext() : getContext();

        Bundle bundle = getArguments();

        if (bundle != null) {

            String field = bundle.getString(AppUtils.editProfileTag);

            if (field != null) {

                // Names are matched case-insensitively, so "Email" selects the same branch as
                // "email".
                if (field.equalsIgnoreCase(EditProfileEnum.name.name())) {

                    editField = EditProfileEnum.name;

                    titleView.setText(getResources().getString(R.string.updateName));

                    inputLayout.setHint(getResources().getString(R.string.updateName));

                    // Prefilling reads AppUtils.currentUser only once it is loaded; before that the
                    // field starts empty.
                    if (AppUtils.currentUser != null) inputEditText.setText(AppUtils.currentUser.getName());
                } else if (field.equalsIgnoreCase(EditProfileEnum.email.name())) {

                    editField = EditProfileEnum.email;

                    titleView.setText(getResources().getString(R.string.updateEmail));

                    inputLayout.setHint(getResources().getString(R.string.updateEmail));

                    if (AppUtils.currentUser != null) inputEditText.setText(AppUtils.currentUser.getEmail());
                } else if (field.equalsIgnoreCase(EditProfileEnum.password.name())) {

                    // Unlike the other fields, nothing is prefilled here, so both password inputs
                    // start empty.
                    editField = EditProfileEnum.password;

                    // Only this branch makes the new-password input visible.
                    passwordLayout.setVisibility(View.VISIBLE);

                    passwordEditText.setVisibility(View.VISIBLE);

                    passwordLayout.setHint(getResources().getString(R.string.newPasswordHint));

                    titleView.setText(getResources().getString(R.string.updatePassword));

                    inputLayout.setHint(getResources().getString(R.string.oldPasswordHint));

                    // Sends downward focus from the old-password input to the new-password input.
                    inputEditText.setNextFocusDownId(R.id.passwordContent_textInputEditText);

                } else if (field.equalsIgnoreCase(EditProfileEnum.address.name())) {

                    editField = EditProfileEnum.address;

                    titleView.setText(getResources().getString(R.string.updateAddress));

                    inputLayout.setHint(getResources().getString(R.string.updateAddress));

                    if (AppUtils.currentUser != null) inputEditText.setText(AppUtils.currentUser.getAddress());
                } else if (field.equalsIgnoreCase(EditProfileEnum.job.name())) {

                    editField = EditProfileEnum.job;

                    titleView.setText(getResources().getString(R.string.updateJobTitle));

                    inputLayout.setHint(getResources().getString(R.string.updateJobTitle));

                    if (AppUtils.currentUser != null) inputEditText.setText(AppUtils.currentUser.getJob());
                } else if (field.equalsIgnoreCase(EditProfileEnum.relationship.name())) {

                    editField = EditProfileEnum.relationship;

                    titleView.setText(getResources().getString(R.string.updateStatus));

                    inputLayout.setHint(getResources().getString(R.string.updateStatus));

                    if (AppUtils.currentUser != null) inputEditText.setText(AppUtils.currentUser.getRelationship());
                }

            }

        }

    }
}

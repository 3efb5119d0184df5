/*
 * A screen where the user names a new group and asks the server to create it. The create button
 * rejects an empty name with an error on the input layout; otherwise it shows a busy dialog,
 * stores it in loadingDialog, and sends the name with AppUtils.userId through
 * GroupService.addGroup. The reply is handed to a CreateGroupCallback built with this fragment.
 * The back icon pops the navigation stack, or finishes the activity when there is nothing to pop.
 */
package com.symerex.nanogps.fragment.groupsFragments.createGroup;

import androidx.navigation.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.dialog.LoadingDialog;
import app.group.callbacks.create.CreateGroupCallback;
import app.network.api.GroupService;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import org.locator.nanogps.R;

public class CreateGroup extends Fragment {

    public NavController navController;
    public TextInputLayout groupNameLayout;
    public TextInputEditText groupNameEditText;
    public Context context;
    public LoadingDialog loadingDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View createGroup  = inflater.inflate(R.layout.fragment_create_group, container, false);
        context = getContext();
        groupNameLayout = createGroup.findViewById(R.id.groupName_textInputLayout);
        groupNameEditText = createGroup.findViewById(R.id.groupName_textInputEditText);
        ImageView back = createGroup.findViewById(R.id.back_imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navigateUp returns false when no destination is left to pop, so the activity is
                // finished instead of leaving the user stuck on this screen.
                if (!Navigation.findNavController(view).navigateUp()) requireActivity().finish();
            }
        });
        Button createGroupButton = createGroup.findViewById(R.id.createGroup_button);
        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean nameGiven = true;
                // An error from an earlier tap is cleared first, so a valid name on retry shows no
                // stale message.
                groupNameLayout.setErrorEnabled(false);
                // A null Editable or an empty string counts as no name; whitespace such as a
                // single space passes the check.
                if(groupNameEditText.getText() == null || groupNameEditText.getText().toString().length() == 0){
                    nameGiven = false;
                    groupNameLayout.setErrorEnabled(true);
                    groupNameLayout.setError(getResources().getString(R.string.groupNameEmpty));
                }
                if(nameGiven){
                    loadingDialog = AppUtils.showBusyDialog(context);
                    // The text was already checked non-null above, so requireNonNull never throws
                    // here.
                    String groupName = Objects.requireNonNull(groupNameEditText.getText()).toString();
                    GroupService groupService = RetrofitClient.getRetrofit().create(GroupService.class);
                    // The request runs asynchronously and this listener returns at once;
                    // CreateGroupCallback, given this fragment, handles the reply.
                    groupService.addGroup(AppUtils.userId,groupName).enqueue(new CreateGroupCallback(CreateGroup.this));

                }

            }
        });
        return createGroup;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // navController is only set once the view exists, so it is still null while onCreateView
        // runs.
        navController = Navigation.findNavController(view);

    }
}

/*
 * Shows a bottom sheet with two choices, each of which starts a separate activity from the hosting
 * activity and then closes the sheet. onCreate applies the custom bottom-sheet theme before any
 * view exists, and onCreateView inflates the layout and wires both buttons; the remaining
 * overrides only defer to the superclass.
 */
package com.symerex.nanogps.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.symerex.nanogps.CreateGroupActivity;
import com.symerex.nanogps.JoinGroupActivity;

import org.locator.nanogps.R;

public class CreateButtonDialog extends BottomSheetDialogFragment {

    public CreateButtonDialog() {
    }
    /**
     * The context argument is not stored; the sheet reads its context from the host through
     * getContext once attached.
     */
    public CreateButtonDialog(Context context) {
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_create_or_join_navigation_btn, container, false);

        view.findViewById(R.id.createGroup_button_dialog).setOnClickListener(v -> {
            // getActivity is the Intent's source, so the click must arrive while the sheet is
            // attached; dismiss runs after startActivity, so the sheet is removed once the launch
            // has been requested.
            startActivity(new Intent(getActivity(), CreateGroupActivity.class));
            dismiss();
        });
        view.findViewById(R.id.joinGroup_button_dialog).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), JoinGroupActivity.class));
            dismiss();
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}

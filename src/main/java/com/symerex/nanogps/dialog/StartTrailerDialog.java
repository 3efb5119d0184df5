/*
 * Bottom sheet with one button that navigates to the packages screen. setupDialog sets the sheet's
 * content and clears the container's background, and onActivityCreated clears it again for the
 * view from onCreateView. onViewCreated looks up the NavController from the parent fragment's
 * view, which the button uses on click.
 */
package com.symerex.nanogps.dialog;

import androidx.navigation.Navigation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import org.locator.nanogps.R;

public class StartTrailerDialog extends BottomSheetDialogFragment {
    public Button goTrailerButton;
    public NavController navController;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.dialog_start_trailer, null);
        dialog.setContentView(contentView);

        // The cast requires the content's parent to use CoordinatorLayout layout params, as the
        // bottom-sheet dialog supplies; otherwise it throws ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        // Transparent sheet container so the layout's own background shows
        ((View) contentView.getParent()).setBackgroundColor(0);

    }

    public StartTrailerDialog() {
    }

    public StartTrailerDialog(Context context) {
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((View) getView().getParent()).setBackgroundColor(0);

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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_start_trailer, container, false);

        goTrailerButton = view.findViewById(R.id.goTrailerDialog);

        goTrailerButton.setOnClickListener(v -> {
            // navController is set in onViewCreated, which runs before any click can reach this
            // listener.
            navController.navigate(R.id.action_startTrailerDialog_to_packagesFragment, null, null);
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
        // Throws through requireNonNull when there is no parent fragment or it has no view, so the
        // sheet must be shown from a fragment's child fragment manager within a navigation graph.
        navController = Navigation.findNavController(Objects.requireNonNull(Objects.requireNonNull(getParentFragment()).getView()));
    }

}

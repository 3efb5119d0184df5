/*
 * Bottom sheet that advertises a paid feature and sends the user to the packages screen.
 * onCreateView reads the "nameFeature" argument to choose the image, title and description.
 * onViewCreated then finds the NavController from the parent fragment's view, and the confirm
 * button uses it later on click. The sheet therefore has to be shown as a child of a fragment
 * whose view sits inside a navigation host.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.util.PreferenceStore;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import org.locator.nanogps.R;

public class PaidFeatureDialogBottom extends BottomSheetDialogFragment {
    public TextView featureNameText, featureDescriptionText;
    public AppCompatImageView featureImageView;
    public Button confirmButton, dismissButton;
    public String featureName;
    /**
     * Set in onViewCreated, which runs after onCreateView; the confirm listener reads it only when
     * clicked, so it is filled by then.
     */
    public NavController navController;

    public PaidFeatureDialogBottom() {
    }
    public PaidFeatureDialogBottom(Context context) {
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.paid_feature_dialog, container, false);

        // featureName keeps its earlier value when no arguments were set, and the comparisons
        // below call equalsIgnoreCase on it, so it must be non-null by then.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            featureName = bundle.getString("nameFeature");
        }
        featureImageView = view.findViewById(R.id.paid_featre_imageview);
        featureNameText = view.findViewById(R.id.featre_name_txt);
        featureDescriptionText = view.findViewById(R.id.featre_describtion_txt);
        confirmButton = view.findViewById(R.id.confirm_btn);
        dismissButton = view.findViewById(R.id.dismiss_btn);

        // Matching ignores case, so "Speed" and "SPEED" both pick the speed-alert texts; any other
        // name hides the title and description but leaves the layout's default image.
        if (featureName.equalsIgnoreCase("speed")) {
            featureImageView.setImageResource(R.drawable.ic_speedometer_paid);
            featureNameText.setText(getString(R.string.header_speed_alert));
            featureDescriptionText.setText(getString(R.string.description_alert_speed));

        } else if (featureName.equalsIgnoreCase("restriction")) {
            featureImageView.setImageResource(R.drawable.ic_check_in_paid);
            featureNameText.setText(getString(R.string.body_control_Place));
            featureDescriptionText.setText(getString(R.string.description_control_place));

        } else {
            featureNameText.setVisibility(View.GONE);
            featureDescriptionText.setVisibility(View.GONE);
        }
        // Both states lead to the packages screen; only the button label differs
        if (!PreferenceStore.isTrailer(requireContext())){
            confirmButton.setText(getString(R.string.start_free_trial_txt));
            confirmButton.setOnClickListener(v -> {
                navController.navigate(R.id.action_paidFeatureDialogBottom_to_packagesFragment, null, null);
            });
        }else {
            confirmButton.setText(getString(R.string.premium));
            confirmButton.setOnClickListener(v -> {
                navController.navigate(R.id.action_paidFeatureDialogBottom_to_packagesFragment, null, null);
            });
        }

        dismissButton.setOnClickListener(v -> {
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

        // Both requireNonNull calls throw if the sheet has no parent fragment or that fragment has
        // no view, so the lookup fails here rather than at click time.
        navController = Navigation.findNavController(Objects.requireNonNull(Objects.requireNonNull(getParentFragment()).getView()));

    }

}

/*
 * Presents the premium benefits screen, where the learn-more text and the benefits button both
 * lead to the packages screen. Two flags from PreferenceStore, read when the view is built, decide
 * whether the free-trial text and the button are visible. On destroy the fragment makes the
 * activity's bottom navigation visible again, which screens such as PaymentWeb hide.
 */
package com.symerex.nanogps.fragment.payment;

import app.navigation.NavHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.util.PreferenceStore;

import org.locator.nanogps.R;

public class PremiumBenefitsFragment extends Fragment {

    public NavController navController;
    public Context context;

    public TextView learnText;
    public TextView tryFreeText;
    public Button benefitsButton;

    public PremiumBenefitsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is kept in a field because the PreferenceStore checks below need it.
        context = getContext();
        View root = inflater.inflate(R.layout.fragment_premium_benefits, container, false);
        root.findViewById(R.id.back_imageView).setOnClickListener(v -> navController.navigateUp());

        benefitsButton = root.findViewById(R.id.button_benefits);
        learnText = root.findViewById(R.id.learn_txt);
        tryFreeText = root.findViewById(R.id.try_free_txt_premium_benefits);

        // There are three cases. Premium users see neither the trial text nor the button. Users
        // who are neither premium nor trailer see both, with the button labelled from
        // R.string.start_trailer_btn. When premium is false but trailer is true, both views keep
        // the visibility the layout gives them.
        if (PreferenceStore.isPremium(context)) {
            tryFreeText.setVisibility(View.GONE);
            benefitsButton.setVisibility(View.GONE);
        } else {
            if (!PreferenceStore.isTrailer(context)) {
                tryFreeText.setVisibility(View.VISIBLE);
                benefitsButton.setVisibility(View.VISIBLE);
                benefitsButton.setText(getString(R.string.start_trailer_btn));
            }
        }


        // The text and the button go to the same packages destination, with no arguments and no
        // navigation options.
        learnText.setOnClickListener(v -> NavHelper.findNavController(v).navigate(R.id.action_premiumBenefitsFragment_to_packagesFragment, null, null));
        benefitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHelper.findNavController(v).navigate(R.id.action_premiumBenefitsFragment_to_packagesFragment, null, null);
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().findViewById(R.id.bottomNavigationView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This controller serves the back button's listener. onViewCreated runs after
        // onCreateView, so the field is set before any tap.
        navController = NavHelper.findNavController(view);
    }
}

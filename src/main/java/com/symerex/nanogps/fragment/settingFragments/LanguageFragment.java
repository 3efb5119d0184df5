/*
 * Puts the saved language index into the radio group, then handles each new selection. For a new
 * selection it saves the index, passes it to MyApplication.setAppLanguage and calls
 * MyApplication.restartApp. The index passes through three parallel chains: stored index to radio
 * button on load, radio button to Languages constant and index in the listener, and constant back
 * to index in saveLanguage. A new language needs a branch in all three with the same number.
 */
package com.symerex.nanogps.fragment.settingFragments;

import app.navigation.NavHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import app.util.PreferenceStore;

import com.symerex.nanogps.MyApplication;
import com.symerex.nanogps.model.enums.Languages;

import org.locator.nanogps.R;

/**
 * Lets the user pick the app language. The index order 0 to 7 is English, Arabic, French, Spanish,
 * Turkish, Russian, German, Danish. The same order must hold in the restore chain, the listener
 * and saveLanguage.
 */
public class LanguageFragment extends Fragment {
    public RadioGroup languageGroup;
    public Context context;

    public LanguageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_language, container, false);
        // The context is kept in a field because the listener and saveLanguage both use it after
        // this method has returned.
        context = getContext();
        root.findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHelper.findNavController(v).navigateUp();
            }
        });

        // The group holds one radio button per supported language, and the ids checked below must
        // match the ones the listener compares against.
        languageGroup = root.findViewById(R.id.language_radioGroup);

        // An index outside 0 to 7 matches no branch, so no button starts checked and the group
        // shows no selection.
        int language = PreferenceStore.getLanguage(context);
        if (language == 0)
            languageGroup.check(R.id.englishLanguage_radioButton);
        else if (language == 1)
            languageGroup.check(R.id.arabicLanguage_radioButton);
        else if (language == 2)
            languageGroup.check(R.id.frenchLanguage_radioButton);
        else if (language == 3)
            languageGroup.check(R.id.spanishLanguage_radioButton);
        else if (language == 4)
            languageGroup.check(R.id.turkishLanguage_radioButton);
        else if (language == 5)
            languageGroup.check(R.id.russianLanguage_radioButton);
        else if (language == 6)
            languageGroup.check(R.id.germanLanguage_radioButton);
        else if (language == 7)
            languageGroup.check(R.id.danishLanguage_radioButton);

        // The listener is attached only after the saved choice is checked. Restoring the selection
        // therefore does not save the language and restart the app. If it were attached earlier,
        // every opening of this screen would trigger a restart.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch sends the index two ways: through saveLanguage with the enum
                // constant, and directly to setAppLanguage. For example, tapping the French button
                // stores 2 and passes 2, and on the next visit the stored 2 checks the French
                // button again.
                if (checkedId == R.id.englishLanguage_radioButton) {
                    saveLanguage(Languages.English);
                    // The explicit number here must equal the one saveLanguage stores for the same
                    // constant, or the stored index and the applied language would disagree.
                    MyApplication.setAppLanguage(LanguageFragment.this.context, 0);
                    MyApplication.restartApp(LanguageFragment.this.context);
                } else if (checkedId == R.id.arabicLanguage_radioButton) {
                    saveLanguage(Languages.Arabic);
                    MyApplication.setAppLanguage(LanguageFragment.this.context, 1);
                    MyApplication.restartApp(LanguageFragment.this.context);
                } else if (checkedId == R.id.frenchLanguage_radioButton) {
                    saveLanguage(Languages.French);
                    MyApplication.setAppLanguage(LanguageFragment.this.context, 2);
                    MyApplication.restartApp(LanguageFragment.this.context);
                } else if (checkedId == R.id.spanishLanguage_radioButton) {
                    saveLanguage(Languages.Spanish);
                    MyApplication.setAppLanguage(LanguageFragment.this.context, 3);
                    MyApplication.restartApp(LanguageFragment.this.context);
                } else if (checkedId == R.id.turkishLanguage_radioButton) {
                    saveLanguage(Languages.Turkish);
                    MyApplication.setAppLanguage(LanguageFragment.this.context, 4);
                    MyApplication.restartApp(LanguageFragment.this.context);
                } else if (checkedId == R.id.russianLanguage_radioButton) {
                    saveLanguage(Languages.Russian);
                    MyApplication.setAppLanguage(LanguageFragment.this.context, 5);
                    MyApplication.restartApp(LanguageFragment.this.context);
                } else if (checkedId == R.id.germanLanguage_radioButton) {
                    saveLanguage(Languages.German);
                    MyApplication.setAppLanguage(LanguageFragment.this.context, 6);
                    MyApplication.restartApp(LanguageFragment.this.context);
                } else if (checkedId == R.id.danishLanguage_radioButton) {
                    saveLanguage(Languages.Danish);
                    MyApplication.setAppLanguage(LanguageFragment.this.context, 7);
                    MyApplication.restartApp(LanguageFragment.this.context);
                }
            }
        });

        return root;
    }

    /**
     * Maps the enum constant back to its index and stores it with PreferenceStore.saveLanguage. A
     * constant with no branch here is not saved at all, leaving the previous index in place.
     */
    private void saveLanguage(Languages language) {
        if (language == Languages.English)
            PreferenceStore.saveLanguage(context, 0);
        else if (language == Languages.Arabic)
            PreferenceStore.saveLanguage(context, 1);
        else if (language == Languages.French)
            PreferenceStore.saveLanguage(context, 2);
        else if (language == Languages.Spanish)
            PreferenceStore.saveLanguage(context, 3);
        else if (language == Languages.Turkish)
            PreferenceStore.saveLanguage(context, 4);
        else if (language == Languages.Russian)
            PreferenceStore.saveLanguage(context, 5);
        else if (language == Languages.German)
            PreferenceStore.saveLanguage(context, 6);
        else if (language == Languages.Danish)
            PreferenceStore.saveLanguage(context, 7);
    }
}

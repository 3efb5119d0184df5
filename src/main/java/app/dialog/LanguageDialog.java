/*
 * Lets the user pick one of eight interface languages. Each row's click stores the choice as an
 * integer index in preferences, applies it through MyApplication.setAppLanguage and then restarts
 * the app. The index mapping is written twice, once in saveLanguage and once as the literal passed
 * in each listener, and the two must agree: English 0, Arabic 1, French 2, Spanish 3, Turkish 4,
 * Russian 5, German 6, Danish 7.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import app.util.PreferenceStore;

import com.symerex.nanogps.MyApplication;
import com.symerex.nanogps.model.enums.Languages;

import org.locator.nanogps.R;

/**
 * The type Language dialog.
 */
public class LanguageDialog extends Dialog {
    /**
     * Kept because the static saveLanguage reads the context through the dialog instance it is
     * given.
     */
    public Context context;

    /**
     * Instantiates a new Language dialog.
     */
    public LanguageDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Maps the enum to its stored index and saves it through the dialog's context. A Languages
     * value not tested below saves nothing, so the previous choice stays in place.
     */
    public static void saveLanguage(LanguageDialog languageDialog, Languages language) {
        if (language == Languages.English) {
            PreferenceStore.saveLanguage(languageDialog.context, 0);
        } else if (language == Languages.Arabic) {
            PreferenceStore.saveLanguage(languageDialog.context, 1);
        } else if (language == Languages.French) {
            PreferenceStore.saveLanguage(languageDialog.context, 2);
        } else if (language == Languages.Spanish) {
            PreferenceStore.saveLanguage(languageDialog.context, 3);
        } else if (language == Languages.Turkish) {
            PreferenceStore.saveLanguage(languageDialog.context, 4);
        } else if (language == Languages.Russian) {
            PreferenceStore.saveLanguage(languageDialog.context, 5);
        } else if (language == Languages.German) {
            PreferenceStore.saveLanguage(languageDialog.context, 6);
        } else if (language == Languages.Danish) {
            PreferenceStore.saveLanguage(languageDialog.context, 7);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; once the content is set, the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_language);
        findViewById(R.id.arabicLanguage_linearLayout).setOnClickListener(v -> {
            saveLanguage(LanguageDialog.this, Languages.Arabic);
            // The literal 1 must match the index saveLanguage stored for Arabic, because the
            // stored preference and the applied language are set by separate calls.
            MyApplication.setAppLanguage(LanguageDialog.this.context, 1);
            // Called last so that both the stored index and the applied language are in place
            // before the app reloads.
            MyApplication.restartApp(context);
        });
        findViewById(R.id.englishLanguage_linearLayout).setOnClickListener(v -> {
            saveLanguage(LanguageDialog.this, Languages.English);
            MyApplication.setAppLanguage(LanguageDialog.this.context, 0);
            MyApplication.restartApp(context);
        });
        findViewById(R.id.frenchLanguage_linearLayout).setOnClickListener(v -> {
            saveLanguage(LanguageDialog.this, Languages.French);
            MyApplication.setAppLanguage(LanguageDialog.this.context, 2);
            MyApplication.restartApp(context);
        });
        findViewById(R.id.germanLanguage_linearLayout).setOnClickListener(v -> {
            saveLanguage(LanguageDialog.this, Languages.German);
            // German is 6, not the index after French, because the numbers follow saveLanguage and
            // not the order of the rows in the layout.
            MyApplication.setAppLanguage(LanguageDialog.this.context, 6);
            MyApplication.restartApp(context);
        });
        findViewById(R.id.spanishLanguage_linearLayout).setOnClickListener(v -> {
            saveLanguage(LanguageDialog.this, Languages.Spanish);
            MyApplication.setAppLanguage(LanguageDialog.this.context, 3);
            MyApplication.restartApp(context);
        });
        findViewById(R.id.danishLanguage_linearLayout).setOnClickListener(v -> {
            saveLanguage(LanguageDialog.this, Languages.Danish);
            MyApplication.setAppLanguage(LanguageDialog.this.context, 7);
            MyApplication.restartApp(context);
        });
        findViewById(R.id.russianLanguage_linearLayout).setOnClickListener(v -> {
            saveLanguage(LanguageDialog.this, Languages.Russian);
            MyApplication.setAppLanguage(LanguageDialog.this.context, 5);
            MyApplication.restartApp(context);
        });
        findViewById(R.id.turkishLanguage_linearLayout).setOnClickListener(v -> {
            saveLanguage(LanguageDialog.this, Languages.Turkish);
            MyApplication.setAppLanguage(LanguageDialog.this.context, 4);
            MyApplication.restartApp(context);
        });
    }
}

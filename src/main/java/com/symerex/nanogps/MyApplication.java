/*
 * Applies the saved language when the process starts and offers helpers to switch language at
 * runtime and relaunch the app. onCreate initializes the Facebook SDK, activates app event
 * logging, then maps the index stored in PreferenceStore to a locale and applies it to the
 * application's resources. setAppLanguage does the same mapping for a given context and then
 * forwards the new configuration to an activity. restartApp starts the launcher activity in a
 * fresh task so screens inflate again with the new strings.
 */
package com.symerex.nanogps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import app.util.PreferenceStore;

import java.util.Locale;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.fullyInitialize();

        AppEventsLogger.activateApp(this);

        Configuration config;
        // Index mapping: 0 en, 1 ar, 2 French, 3 es, 4 tr, 5 ru, 6 German, 7 da; any other value
        // leaves the system locale in place. For example, a stored 4 applies Locale("tr").
        int language = PreferenceStore.getLanguage(this);
        // Most branches build a blank Configuration that holds only the locale, while indexes 2
        // and 6 set the locale on the configuration obtained from getConfiguration.
        if (language == 0) {
            Locale locale = new Locale("en");
            config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (language == 1) {
            Locale locale = new Locale("ar");
            config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (language == 2) {
            config = getResources().getConfiguration();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            config.locale = Locale.FRENCH;
            getResources().updateConfiguration(config, dm);
        } else if (language == 3) {
            Locale locale = new Locale("es");
            config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (language == 4) {
            Locale locale = new Locale("tr");
            config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (language == 5) {
            Locale locale = new Locale("ru");
            config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (language == 6) {
            config = getResources().getConfiguration();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            config.locale = Locale.GERMAN;
            getResources().updateConfiguration(config, dm);
        } else {
            if (language == 7) {
                Locale locale = new Locale("da");
                config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * A null context is ignored. The flags drop the existing task and its back stack and start the
     * launcher activity in a new one. When the context is an activity,
     * overridePendingTransition(0, 0) removes the switch animation.
     */
    public static void restartApp(Context c) {
        if (c == null) {
            return;
        }

        final Intent intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        c.startActivity(intent);
        if (c instanceof Activity) {
            ((Activity) c).overridePendingTransition(0, 0);
        }
    }

    /**
     * Uses the same index-to-locale mapping as onCreate, with the fr and de tags for 2 and 6, and
     * each branch also notifies an activity context; an index outside 0–7 changes nothing. Nothing
     * here writes the index to PreferenceStore.
     */
    public static void setAppLanguage(Context c, int language) {
        if (language == 0) {
            Locale locale = new Locale("en");
            Configuration config = new Configuration();
            config.locale = locale;
            // Only this context's Resources are updated; views already inflated keep their text
            // until they are recreated or react to the notification below.
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
            notifyConfigurationChanged(c, config);
        } else if (language == 1) {
            Locale locale = new Locale("ar");
            Configuration config = new Configuration();
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
            notifyConfigurationChanged(c, config);
        } else if (language == 2) {
            Locale locale = new Locale("fr");
            Configuration config = new Configuration();
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
            notifyConfigurationChanged(c, config);
        } else if (language == 3) {
            Locale locale = new Locale("es");
            Configuration config = new Configuration();
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
            notifyConfigurationChanged(c, config);
        } else if (language == 4) {
            Locale locale = new Locale("tr");
            Configuration config = new Configuration();
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
            notifyConfigurationChanged(c, config);
        } else if (language == 5) {
            Locale locale = new Locale("ru");
            Configuration config = new Configuration();
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
            notifyConfigurationChanged(c, config);
        } else if (language == 6) {
            Locale locale = new Locale("de");
            Configuration config = new Configuration();
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
            notifyConfigurationChanged(c, config);
        } else if (language == 7) {
            Locale locale = new Locale("da");
            Configuration config = new Configuration();
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
            notifyConfigurationChanged(c, config);
        }
    }

    /**
     * Calls onConfigurationChanged directly so an activity can react to the new locale; for any
     * other context, such as the application, nothing happens.
     */
    public static void notifyConfigurationChanged(Context context, Configuration config) {
        if (context instanceof Activity) {

            ((Activity) context).onConfigurationChanged(config);
        }
    }
}

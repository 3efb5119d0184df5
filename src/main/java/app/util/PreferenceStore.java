/*
 * Stores user settings in the private SharedPreferences file PRIVATE_SHARED_PREF_USER_FILE_KEY,
 * each key with a save method and often a read method. Saves use apply, so later reads see the
 * value at once while the disk write happens in the background. Several saves, and the user id,
 * token and policy reads, also copy the value into the matching AppUtils static field, so code
 * reading those fields sees it without a Context. The stored language index picks the geocoder
 * language in AppUtils.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static void saveUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PRIVATE_SHARED_PREF_USER_ID_KEY", userId);
        editor.apply();
        AppUtils.userId = userId;
    }

    public static void savePremium(Context context, boolean bool) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("SH_PREIMUM", bool);
        editor.apply();
        AppUtils.isPremium = bool;
    }

    /**
     * Reads the stored flag only; unlike savePremium it leaves AppUtils.isPremium unchanged. False
     * when never saved.
     */
    public static boolean isPremium(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("SH_PREIMUM", false);
    }

    public static void saveTrailer(Context context, boolean bool){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("SH_TRAILER", bool);
        editor.apply();
        AppUtils.isTrailer = bool;
    }

    /**
     * False when never saved; AppUtils.isTrailer is left unchanged.
     */
    public static boolean isTrailer(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("SH_TRAILER", false);
    }

    public static void saveFirstTime(Context context, boolean isFirstTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("SHARED_PREF_FIRST_TIME", isFirstTime);
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY",
                Context.MODE_PRIVATE);
        // A missing id reads as "-1", and a stored "-1" counts as missing too; both return the
        // text USER_NOT_FOUND and leave AppUtils.userId as it was.
        final String s = sharedPreferences.getString("PRIVATE_SHARED_PREF_USER_ID_KEY", "-1");
        if(s != null && !s.equalsIgnoreCase("-1")) {
            AppUtils.userId = s;
            return s;
        } else {
            return "USER_NOT_FOUND";
        }
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY",
                Context.MODE_PRIVATE);
        // True until saveFirstTime stores false, so a fresh install reads as first time.
        return sharedPreferences.getBoolean("SHARED_PREF_FIRST_TIME", true);
    }

    public static void saveRememberMe(Context context, boolean isRememberMe) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("SHARED+PREF+REMEMBER_ME_KEY", isRememberMe);
        editor.apply();
    }

    public static void saveLanguage(Context context, int language) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("PRIVATE_SHARED_PREF_LANGUAGE_KEY", language);
        editor.apply();
    }

    public static int getLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY",
                Context.MODE_PRIVATE);
        // 0 when never saved, which AppUtils.getAddressFromLatLng treats as English; 1 to 7 pick
        // other languages.
        return sharedPreferences.getInt("PRIVATE_SHARED_PREF_LANGUAGE_KEY", 0);
    }

    public static void saveEnabledFlag(Context context, boolean isEnabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key for this flag is the literal text "true", and any read must use that same key.
        editor.putBoolean("true", isEnabled);
        editor.apply();
        AppUtils.isEnabledFlag = isEnabled;
    }

    public static void setPolicyAccepted(Context context, boolean isAccepted) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("policy", isAccepted);
        editor.apply();
        AppUtils.isPolicyAccepted = isAccepted;
    }

    public static boolean isPolicyAccepted(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY",
                Context.MODE_PRIVATE);
        // Defaults to true when never saved, and stores the result in AppUtils.isPolicyAccepted as
        // it returns it.
        return (AppUtils.isPolicyAccepted = sharedPreferences.getBoolean("policy", true));
    }

    public static String getFirebaseToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY",
                Context.MODE_PRIVATE);
        // Same sentinel rules as getUserId: missing or "-1" gives USER_NOT_FOUND and leaves
        // AppUtils.firebaseToken unchanged.
        final String s = sharedPreferences.getString("firebase_token", "-1");
        if (s != null && !s.equalsIgnoreCase("-1")) {
            AppUtils.firebaseToken = s;
            return s;
        } else {
            return "USER_NOT_FOUND";
        }
    }

}

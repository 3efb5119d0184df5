/*
 * Holds app-wide static state and helpers: date formats, session values such as the user id and
 * loaded group and user lists, dialog builders, device checks, a location-updates preference,
 * reverse geocoding and speed conversion. The fields are public and are read and assigned
 * directly; PreferenceStore, for one, copies stored values into several of them. The four date
 * formats start in the default locale until updateDateFormats replaces them, and code that reads
 * the field at each use, as the chat adapter does, then gets the new instance.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentManager;

import app.dialog.ConfirmDialog;
import app.dialog.InfoDialog;
import app.dialog.WarningDialog;
import app.dialog.LoadingDialog;
import app.dialog.ProgressDialog;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.symerex.nanogps.dialog.ErrorMessageDialog;
import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.NewGroups;
import com.symerex.nanogps.model.User;
import com.symerex.nanogps.model.UserListModel;
import com.symerex.nanogps.model.UserPackage;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.locator.nanogps.R;

public class AppUtils {

    static {
        new SimpleDateFormat("dd.MM.yyyy");
    }

    /**
     * Patterns are the weekday name, 12-hour time with its marker, short weekday and date, and day
     * month year; updateDateFormats rebuilds all four for the configuration locale.
     */
    public static SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
    public static SimpleDateFormat longDateFormat= new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

    /**
     * The show helpers below do not assign these fields; they return their dialog instead.
     */
    public static ProgressDialog progressDialog;
    public static ConfirmDialog confirmDialog;
    public static InfoDialog infoDialog;
    public static WarningDialog warningDialog;
    /**
     * Starts empty; PreferenceStore.saveUserId and a successful getUserId assign it.
     */
    public static String userId = "";
    public static String accountName = "";
    public static String selectedMemberImage = "";
    public static String firebaseToken;
    public static User currentUser = null;
    public static UserPackage userPackage = null;
    public static int selectedIndex = 0;
    public static List<Group> groups = null;
    public static List<Group> selectedGroups = null;
    public static List<UserListModel> userList = null;
    public static List<NewGroups> newGroups = null;
    public static int selectedGroupPosition = -1;
    public static String selectedGroupName = "";
    public static List<UserListModel> filteredUsers = null;
    public static List<UserListModel> pendingUsers = null;
    public static List<String> memberNames = null;
    public static List<UserListModel> chatUsers = null;
    public static String followedUserId;
    public static boolean isEnabledFlag;
    public static boolean isPolicyAccepted;
    public static boolean isPremium;
    public static boolean isTrailer;
    public static String editProfileTag = "EDIT_PROFILE_INFO";
    public static String sentFirebaseToken = "";
    public static String pendingJoinCode = "";


    /**
     * Each show helper builds its dialog, makes it non-cancelable so back presses and outside
     * touches don't close it, clears the window background so only the layout shows, shows it and
     * returns it for the caller to dismiss. A dialog without a window throws NullPointerException.
     */
    public static WarningDialog showWarningDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context);
        warningDialog.setCancelable(false);
        Objects.requireNonNull(warningDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        warningDialog.show();
        return warningDialog;
    }

    public static LoadingDialog showBusyDialog(Context context) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);

        loadingDialog.setCancelable(false);
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();

        return loadingDialog;
    }

    public static ProgressDialog showProgressDialog(Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setCancelable(false);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        return progressDialog;
    }

    public static InfoDialog showInfoDialog(Context context) {
        final InfoDialog infoDialog = new InfoDialog(context);

        infoDialog.setCancelable(false);
        Objects.requireNonNull(infoDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        infoDialog.show();
        return infoDialog;
    }

    public static ConfirmDialog showConfirmDialog(Context context) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);

        confirmDialog.setCancelable(false);
        Objects.requireNonNull(confirmDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        confirmDialog.show();
        return confirmDialog;
    }

    public static boolean isGpsEnabled(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service there is no GPS to check, so the answer is false.
        if (manager != null) {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when a connectivity service exists and its active network reports connected;
        // no active network gives false.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static boolean isRequestingLocationUpdates(Context context) {
        // Kept in the default shared preferences, not in PreferenceStore's file, and false until
        // set.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("requesting_location_updates", false);
    }

    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("requesting_location_updates", requestingLocationUpdates)
                .apply();
    }

    /**
     * Call after the app's locale changes. Each format is rebuilt with the configuration's locale,
     * and anyone still holding an old instance keeps the old locale.
     */
    public static void updateDateFormats(Context context) {
        dayFormat = new SimpleDateFormat("EEEE", context.getResources().getConfiguration().locale);
        timeFormat = new SimpleDateFormat("h:mm a", context.getResources().getConfiguration().locale);
        shortDateFormat = new SimpleDateFormat("EEE, MMM d", context.getResources().getConfiguration().locale);
        longDateFormat = new SimpleDateFormat("d MMM yyyy", context.getResources().getConfiguration().locale);
    }

    public static String convertMsToKmh(String speedMetersPerSecond) {
        // Throws NumberFormatException for non-numeric text and NullPointerException for null.
        float value = Float.parseFloat(speedMetersPerSecond);
        // One m/s is 3.6 km/h, rounded to a whole number: "10" gives 36, and "1.25" gives 4.5,
        // which rounds to 5.
        return String.valueOf(Math.round(value * 3.6f));
    }

    public static String getAddressFromLatLng(LatLng latLng, Context context) {

        String locale = "en";
        // Maps the stored language index to a code: 1 ar, 2 fr, 3 es, 4 tr, 5 ru, 6 de, 7 da; 0,
        // the default, and any other value give en.
        int language = PreferenceStore.getLanguage(context);
        if(language == 1){
            locale = "ar";
        }else if(language == 2){
            locale = "fr";
        }else if(language == 3){
            locale = "es";
        }else if(language == 4){
            locale = "tr";
        }else if(language == 5){
            locale = "ru";
        }else if(language == 6){
            locale = "de";
        }else if(language == 7){
            locale = "da";
        }


        Locale l = new Locale.Builder().setLanguage(locale).build();

        // The geocoder gives names in the chosen language, and at most one result is asked for.
        Geocoder geocoder = new Geocoder(context, l);
        try {
            final List<Address> addressList = geocoder.getFromLocation(
                    latLng.latitude, latLng.longitude, 1);

            if (addressList != null && addressList.size() > 0) {
                if(addressList.get(0) != null){
                    // A null feature name throws here and is caught below, giving the fallback
                    // text; otherwise the first address line is returned.
                    if(addressList.get(0).getFeatureName().equalsIgnoreCase("")) {
                        return addressList.get(0).getAddressLine(0);
                    } else {
                        return addressList.get(0).getAddressLine(0);
                    }
                }
                return "Couldn't generate address";
            }
            return "Couldn't generate address";

        } catch (IOException | NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            return "Couldn't generate address";
        }
    }

    public static String getLocationUpdatedMessage(Context context) {
        // Fills the location_updated string with the current date and time in the default locale's
        // date-time format, not in the app's language setting.
        return context.getString(R.string.location_updated, DateFormat.getDateTimeInstance().format(new Date()));
    }

    /**
     * A marker is drawn before Picasso may have its photo, so redraw runs once the photo is in Picasso's
     * memory cache, where drawing the marker again finds it.
     */
    public static void whenPhotoLoaded(String url, Runnable redraw) {
        // fetch loads the image into Picasso's cache without a target view; RGB_565 uses two bytes
        // per pixel instead of four.
        Picasso.get().load(url).config(Bitmap.Config.RGB_565).fetch(new Callback() {
            @Override
            public void onSuccess() {
                redraw.run();
            }

            // A failed load is dropped silently, so redraw never runs and the marker stays as
            // first drawn.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    public static void showErrorDialog(Context context, String message, FragmentManager fragmentManager){
        // The message is set before show so the dialog has its text when displayed.
        ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(context);
        errorMessageDialog.errorMessage = message;
        errorMessageDialog.show(fragmentManager, errorMessageDialog.getTag());
    }

}

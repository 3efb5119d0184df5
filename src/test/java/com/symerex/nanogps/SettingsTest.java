/*
 * Exercises the settings tab against the test server: each test signs up a user, opens settings
 * through settingsAs, then taps views of whatever fragment is shown and idles the main looper so
 * click handlers and navigation finish before assertions. Results are checked in views, toasts,
 * dialogs, shared preferences and started intents, and on the server through UserService or by
 * reading ApiServer's private user map. Failure tests point the nanogps.api property at a local
 * HttpServer that answers every request with one error status and null RetrofitClient.retrofit so
 * the next request goes there. Shadows declared as nested classes are switched on per test with
 * @Config.
 */
package com.symerex.nanogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageDecoder;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;
import app.dialog.ProgressDialog;
import app.network.api.PlaceService;
import app.network.api.UserService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.facebook.AccessToken;
import com.google.android.gms.maps.model.LatLng;
import com.symerex.nanogps.dialog.ErrorMessageDialog;
import com.symerex.nanogps.fragment.settingFragments.profileFragments.EditProfileFragment;
import com.symerex.nanogps.fragment.settingFragments.profileFragments.UpdateProfileInfoFragment;
import com.symerex.nanogps.model.enums.EditProfileEnum;
import com.symerex.nanogps.service.location.BackgroundLocation26;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.locator.nanogps.R;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.ApiServer;

/**
 * The settings jobs: the settings screen, language, profile view and edits, profile picture, places, chat
 * wallpaper, tell a friend, about and terms, and logout.
 */
public class SettingsTest extends AppTestBase {

    /** Starts the app as the user and opens the settings tab from the bottom menu. */
    private static MainActivity settingsAs(String id) {
        MainActivity main = startAsUser(id);
        main.findViewById(R.id.navigation_profile).performClick();
        // Idling runs the pending navigation so the settings fragment is shown when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens Edit profile from settings and waits for the profile the server sends. */
    private static void openProfile(MainActivity main) {
        tap(main, R.id.profile_FrameLayout);
        // The profile screen fills from the fetched user, so both the user and the fragment's view
        // must exist before reading it.
        await(() -> AppUtils.currentUser != null && shownFragment(main).getView() != null);
    }

    private static <T extends android.view.View> T view(MainActivity main, int id) {
        // Looks only inside the shown fragment's view; requireView throws if that fragment has no
        // view yet.
        return shownFragment(main).requireView().findViewById(id);
    }

    private static void tap(MainActivity main, int id) {
        view(main, id).performClick();
        // Idling after the click lets the handler's posted work and any navigation finish before
        // the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    /** The next activity the screen started with that action, skipping others. */
    private static Intent started(Activity from, String action) {
        Intent[] next = new Intent[1];
        // Each poll consumes the next started intent, so intents with another action are dropped
        // for good until one matches.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && action.equals(next[0].getAction()));
        return next[0];
    }

    /** Whether a busy dialog (spinner) is still up. */
    private static boolean busyShown() {
        // Counts both LoadingDialog and ProgressDialog, so a request is treated as finished only
        // when neither is up.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && (d instanceof LoadingDialog || d instanceof ProgressDialog));
    }

    /** The message of the last error sheet shown over the fragment's screen. */
    private static String errorIn(Fragment fragment) {
        String message = null;
        // The error sheet sits beside the screen in its parent fragment manager; the loop keeps
        // the last one, so a newer sheet's message wins.
        for (Fragment shown : fragment.getParentFragmentManager().getFragments()) {
            if (shown instanceof ErrorMessageDialog) message = ((ErrorMessageDialog) shown).errorMessage;
        }
        return message;
    }

    /** The screen is paused and resumed, as when the user comes back to it from another screen. */
    private static void returnTo(Activity activity) {
        // Pauses and resumes the activity through its internal lifecycle methods, which runs the
        // screen's resume-time reloads.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UserService users() {
        // Built on the current client at each call, so a reset of RetrofitClient.retrofit is
        // picked up.
        return RetrofitClient.getRetrofit().create(UserService.class);
    }

    private static File picture(String format) throws IOException {
        File file = File.createTempFile("mine", "." + format);
        // A blank 7 by 5 image; the width of 7 is what later proves the loaded drawable is the
        // uploaded picture.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    /** The push token the server holds for the user (the API has no endpoint that reads it). */
    private static String serverToken(String id) {
        try {
            // Reads the server's private users map by reflection and the user's token field from
            // the entry.
            Field usersField = ApiServer.class.getDeclaredField("users");
            usersField.setAccessible(true);
            // Locked on the server while reading, as the server's handler threads change the same
            // map.
            synchronized (server) {
                Object user = ((Map<?, ?>) usersField.get(server)).get(id);
                Field token = user.getClass().getDeclaredField("token");
                token.setAccessible(true);
                return (String) token.get(user);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion rather than being ignored.
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsShowLanguageAndTheLoadedProfilePicture() throws IOException {
        String id = signUp("+201002220001", "picture@example.com", "password1");
        // The picture is uploaded through the API before the app starts, so settings must load it
        // from the server.
        users().uploadUserImage(MultipartBody.Part.createFormData("img", "me.png", RequestBody.create(picture("png"), MediaType.parse("image/png"))),
                RequestBody.create("img", MediaType.parse("text/plain")), Integer.parseInt(id)).execute();
        MainActivity main = settingsAs(id);
        assertEquals("English", text(main, R.id.languageContent_textView));

        openProfile(main);
        tap(main, R.id.back_imageView);
        ImageView picture = view(main, R.id.profile_imageView);
        // A PicassoDrawable of width 7 means the uploaded picture loaded, not a placeholder.
        await(() -> picture.getDrawable() != null && picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals(7, picture.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void languageChosenInSettingsIsAppliedAndKeptAfterRestart() throws IOException {
        String id = signUp("+201002220002", "language@example.com", "password1");
        MainActivity main = settingsAs(id);
        tap(main, R.id.language_linearLayout);
        // Choosing French stores language code 2 and switches the activity's locale to fr at once.
        tap(main, R.id.frenchLanguage_radioButton);
        assertEquals(2, PreferenceStore.getLanguage(context()));
        assertEquals("fr", main.getResources().getConfiguration().locale.getLanguage());

        // Restarting through SplashScreen into a new MainActivity shows that the choice survives
        // and is applied again.
        MainActivity restarted = nextScreen(nextScreen(main, SplashScreen.class), MainActivity.class);
        restarted.findViewById(R.id.navigation_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Français", text(restarted, R.id.languageContent_textView));
    }

    @Test
    public void profileShowsMyDetails() throws IOException {
        String id = signUp("+201002220003", "view@example.com", "password1");
        // The name is set on the server first, so the profile shows server data rather than
        // sign-up input.
        users().editProfile(id, EditProfileEnum.name, "Sam Viewer").execute();
        MainActivity main = settingsAs(id);
        openProfile(main);
        assertEquals("Sam Viewer", text(main, R.id.fullNameContent_textView));
        assertEquals("view@example.com", text(main, R.id.emailContent_textView));
        assertEquals("+201002220003", text(main, R.id.mobileNumber_textView));
    }

    @Test
    public void nameEditedIsSavedAndShown() throws IOException {
        MainActivity main = settingsAs(signUp("+201002220004", "name@example.com", "password1"));
        openProfile(main);
        tap(main, R.id.editFullName_reltaiveLayout);
        type(main, R.id.updateProfileContent_textInputEditText, "Nora New");
        tap(main, R.id.updateProfile_button);
        // Saving returns to the profile screen; the new name is shown once the reloaded user is
        // there.
        await(() -> shownFragment(main) instanceof EditProfileFragment && AppUtils.currentUser != null);
        assertEquals("Nora New", text(main, R.id.fullNameContent_textView));
        assertFalse(busyShown());
    }

    @Test
    public void emailOfAnotherUserIsRefused() throws IOException {
        signUp("+201002220005", "taken-settings@example.com", "password1");
        MainActivity main = settingsAs(signUp("+201002220006", "mine@example.com", "password1"));
        openProfile(main);
        tap(main, R.id.emailEdit_relativeLayout);
        type(main, R.id.updateProfileContent_textInputEditText, "taken-settings@example.com");
        tap(main, R.id.updateProfile_button);
        // Another user's email is refused by the server; the busy dialog must close and the shown
        // email stay unchanged.
        await(() -> shownFragment(main) instanceof EditProfileFragment && lastToast() != null);
        assertEquals("Something went wrong", lastToast());
        assertFalse(busyShown());
        assertEquals("mine@example.com", text(main, R.id.emailContent_textView));
    }

    @Test
    public void passwordChangeNeedsTheOldOne() throws IOException {
        MainActivity main = settingsAs(signUp("+201002220007", "password@example.com", "password1"));
        openProfile(main);
        tap(main, R.id.passwordEdit_relativeLayout);
        type(main, R.id.updateProfileContent_textInputEditText, "password1");
        type(main, R.id.passwordContent_textInputEditText, "short");
        tap(main, R.id.updateProfile_button);
        // A short new password is caught on the device and shown as an error on the field, with no
        // request made.
        assertEquals(main.getString(R.string.passwordLessThan7Chars),
                ((com.google.android.material.textfield.TextInputLayout) view(main, R.id.passwordContent_textInputLayout)).getError());

        type(main, R.id.updateProfileContent_textInputEditText, "wrongpass1");
        type(main, R.id.passwordContent_textInputEditText, "newpassword1");
        tap(main, R.id.updateProfile_button);
        await(() -> lastToast() != null);
        // A wrong old password is refused by the server, whose message is shown as the toast.
        assertEquals("The old password is wrong", lastToast());
        assertFalse(busyShown());

        type(main, R.id.updateProfileContent_textInputEditText, "password1");
        tap(main, R.id.updateProfile_button);
        await(() -> shownFragment(main) instanceof EditProfileFragment);
        // With the right old password the change goes through, and logging in with the new
        // password returns a numeric id.
        assertTrue(users().login("+201002220007", "newpassword1").execute().body().matches("\\d+"));
    }

    /** Robolectric 4.18.1 lacks SDK 35's ImageDecoder.nCreate(FileDescriptor, long, ...), which ImageView.setImageURI reaches. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
            // Reads the descriptor as a stream with a 4096-byte buffer and hands it to the
            // stream-based decoder of the shadow.
            return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void pictureIsUploadedAndOnlyAcceptedImagesReportSuccess() throws IOException {
        String id = signUp("+201002220008", "upload@example.com", "password1");
        MainActivity main = settingsAs(id);
        openProfile(main);
        // The first tap comes while the storage permission is still not granted; the taps inside
        // the loop come after.
        tap(main, R.id.profileImage_circleImageView);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The server takes JPEG, PNG, GIF, WebP and BMP pictures only; each reply gets its one message.
        for (String[] upload : new String[][]{{"tiff", "This file is not a valid image"}, {"png", "Picture uploaded"}}) {
            File picked = picture(upload[0]);
            tap(main, R.id.profileImage_circleImageView);
            // The picked item is a content URI whose cursor gives the temp file's path.
            Uri uri = Uri.parse("content://gallery.example/images/" + picked.getName());
            RoboCursor cursor = new RoboCursor();
            cursor.setColumnNames(List.of(MediaStore.MediaColumns.DATA));
            cursor.setResults(new Object[][]{{picked.getPath()}});
            shadowOf(main.getContentResolver()).setCursor(uri, cursor);
            // Delivers the URI as the result of the gallery pick the tap started.
            shadowOf(main).receiveResult(started(main, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(uri));
            // Toasts are reset before each upload so exactly one toast is counted per reply.
            ShadowToast.reset();
            tap(main, R.id.uploadImage_button);
            await(() -> lastToast() != null);
            assertEquals(upload[1], lastToast());
            assertEquals(1, ShadowToast.shownToastCount());
            assertFalse(busyShown());
        }
        // After the accepted PNG the server holds an image for the user.
        assertNotNull(users().getProfile(id).execute().body().getUser().getImg());
    }

    @Test
    public void pickedItemWithNoRowOrNoPathLeavesUploadOff() throws IOException {
        MainActivity main = settingsAs(signUp("+201002220015", "nopath@example.com", "password1"));
        openProfile(main);
        tap(main, R.id.profileImage_circleImageView);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // An empty reply, then a row whose on-disk path is missing, as for a cloud item.
        for (Object[][] rows : new Object[][][]{{}, {{null}}}) {
            tap(main, R.id.profileImage_circleImageView);
            // rows.length gives a different URI for each case, 0 and 1, so each gets its own
            // cursor.
            Uri uri = Uri.parse("content://gallery.example/images/" + rows.length);
            RoboCursor cursor = new RoboCursor();
            cursor.setColumnNames(List.of(MediaStore.MediaColumns.DATA));
            cursor.setResults(rows);
            shadowOf(main.getContentResolver()).setCursor(uri, cursor);
            shadowOf(main).receiveResult(started(main, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(uri));
            shadowOf(Looper.getMainLooper()).idle();
            // With no row or no path there is nothing to upload, so the upload button stays
            // disabled.
            assertFalse(view(main, R.id.uploadImage_button).isEnabled());
        }
    }

    @Test
    public void editRowOpenedOfflineBeforeTheProfileLoads() throws IOException {
        MainActivity main = settingsAs(signUp("+201002220016", "offline@example.com", "password1"));
        // Removing the active network makes the app offline before the profile has loaded.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(main, R.id.profile_FrameLayout);
        tap(main, R.id.editFullName_reltaiveLayout);
        assertTrue(shownFragment(main) instanceof UpdateProfileInfoFragment);
        // The edit screen opens with an empty field when no profile is loaded.
        assertEquals("", text(main, R.id.updateProfileContent_textInputEditText));
    }

    @Test
    public void profileEditRefusedWithAnErrorStatusIsReported() throws IOException {
        MainActivity main = settingsAs(signUp("+201002220017", "refused@example.com", "password1"));
        openProfile(main);
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Answers every request with status 500 and no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Keeps the service path so requests reach the failing server under the same routes.
        System.setProperty("nanogps.api", "http://127.0.0.1:" + failing.getAddress().getPort() + "/service/API/");
        RetrofitClient.retrofit = null;
        // A name goes through editProfile, a password through editPassword.
        for (int row : new int[]{R.id.editFullName_reltaiveLayout, R.id.passwordEdit_relativeLayout}) {
            tap(main, row);
            // Both fields are typed for each row; the name row reads only the first field.
            type(main, R.id.updateProfileContent_textInputEditText, "password1");
            type(main, R.id.passwordContent_textInputEditText, "newpassword1");
            ShadowToast.reset();
            tap(main, R.id.updateProfile_button);
            await(() -> lastToast() != null);
            assertEquals("Something went wrong", lastToast());
            assertFalse(busyShown());
            // Back to the profile screen so the next row can be opened.
            tap(main, R.id.back_imageView);
        }
        failing.stop(0);
    }

    /** Every geocoder answers with the address that the test gives, as the device's geocoder would. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Static so the test can set the answer before the picker's geocoder is asked; every
         * Geocoder instance returns it.
         */
        static Address answer;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the point and the result limit and always returns the one address.
            return List.of(answer);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void placeAddedInThePickerIsListed() throws IOException {
        String id = signUp("+201002220009", "places@example.com", "password1");
        // One place is seeded on the server, so the list starts with one row.
        RetrofitClient.getRetrofit().create(PlaceService.class).addPlace(id, "Home", "30.01", "31.2").execute();
        MainActivity main = settingsAs(id);
        tap(main, R.id.places_linearLayout);
        RecyclerView list = view(main, R.id.places_recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        tap(main, R.id.addPlace_imageView);
        PlacePickerActivity picker = nextScreen(main, PlacePickerActivity.class);
        await(() -> picker.map != null);
        OneAddressGeocoder.answer = new Address(Locale.US);
        OneAddressGeocoder.answer.setFeatureName("14");
        OneAddressGeocoder.answer.setAddressLine(0, "14 Abbas El Akkad, Nasr City, Cairo");
        // A long click on the map picks the point, which the geocoder turns into the set address.
        picker.map.longClick(new LatLng(30.0612, 31.3325));
        click(picker, R.id.addPlace_button);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.placeName_textInputEditText)).setText("Work");
        dialog.findViewById(R.id.addPlaceWithName_button).performClick();
        // The picker finishes once the named place has been saved.
        await(picker::isFinishing);
        assertEquals("Place added", lastToast());

        // Resuming settings reloads the places, so the new one appears as the second row.
        returnTo(main);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Measure and layout by hand so a view holder exists for position 1.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View work = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Work", ((TextView) work.findViewById(R.id.placeName_textView)).getText().toString());
        assertEquals("14 Abbas El Akkad, Nasr City, Cairo", ((TextView) work.findViewById(R.id.placeFullAddress_textView)).getText().toString());
    }

    @Test
    public void placesTimeoutAndFailureShowErrorAndCloseTheBusyDialog() throws IOException {
        MainActivity main = settingsAs(signUp("+201002220010", "placesfail@example.com", "password1"));
        HttpServer timingOut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        timingOut.createContext("/", exchange -> {
            // Answers every request with status 408 and no body, which the app reports as a
            // connection time out.
            exchange.sendResponseHeaders(408, -1);
            exchange.close();
        });
        timingOut.start();
        System.setProperty("nanogps.api", "http://127.0.0.1:" + timingOut.getAddress().getPort() + "/service/API/");
        RetrofitClient.retrofit = null;
        tap(main, R.id.places_linearLayout);
        Fragment places = shownFragment(main);
        await(() -> errorIn(places) != null);
        assertEquals(main.getString(R.string.connection_time_out), errorIn(places));
        assertFalse(busyShown());

        // With the server stopped, resuming reloads the places and fails differently, so the
        // timeout message must give way while the busy dialog stays closed.
        timingOut.stop(0);
        returnTo(main);
        await(() -> !main.getString(R.string.connection_time_out).equals(errorIn(places)));
        assertFalse(busyShown());
    }

    @Test
    public void chatWallpaperChosenOrResetIsShownBehindTheChat() throws IOException {
        SharedPreferences prefs = context().getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        MainActivity main = settingsAs(signUp("+201002220014", "wallpaper@example.com", "password1"));
        // Set after start, so the reset below must change a non-zero value.
        prefs.edit().putInt("CHAT_WALL_PAPER_KEY_INT", 3).commit();
        tap(main, R.id.chatSettings_linearLayout);
        tap(main, R.id.chatWallpaper_relativeLayout);
        tap(main, R.id.resetWallpaper_textView);
        // Resetting stores 0 as the wallpaper.
        assertEquals(0, prefs.getInt("CHAT_WALL_PAPER_KEY_INT", -1));

        tap(main, R.id.chatWallpaper_relativeLayout);
        tap(main, R.id.chatWallpaper_relativeLayout);
        GridView grid = view(main, R.id.grid_view);
        // Clicking grid item 5 stores 5, and the chat then shows the matching drawable behind it.
        grid.performItemClick(null, 5, 0);
        assertEquals(5, prefs.getInt("CHAT_WALL_PAPER_KEY_INT", -1));
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.chatFragment);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView wallpaper = view(main, R.id.chatWallPaper_imageView);
        assertEquals(R.drawable.chat_wallpaper_05, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tellAFriendSharesTheShortLink() throws IOException {
        MainActivity main = settingsAs(signUp("+201002220011", "tell@example.com", "password1"));
        tap(main, R.id.tellFriend_linearLayout);
        // Telling a friend starts a plain-text share whose text begins with the app's short link.
        Intent share = started(main, Intent.ACTION_SEND);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://links.example/"));
        assertFalse(busyShown());
    }

    @Test
    public void aboutAndTermsOpenTheirPages() throws IOException {
        MainActivity main = settingsAs(signUp("+201002220012", "about@example.com", "password1"));
        // Each row opens its page in an ACTION_VIEW intent with a fixed address.
        tap(main, R.id.aboutus_linearLayout);
        assertEquals("https://www.company.example/", started(main, Intent.ACTION_VIEW).getDataString());
        tap(main, R.id.terms_linearLayout);
        assertEquals("https://company.example/app/API/terms/en.php", started(main, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void logoutClearsTokenAndUserStopsTrackingAndReturnsToLogin() throws IOException {
        String id = signUp("+201002220013", "logout@example.com", "password1");
        // A Facebook test account is logged in so logout can be seen to clear its token.
        AccessToken.setTestAccount("fb-13", "Lou", "Out", "logout@example.com");
        AccessToken.logInTestAccount();
        MainActivity main = settingsAs(id);
        // Waits until the app has sent its push token to the server, so clearing it can be
        // observed.
        await(() -> serverToken(id) != null);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context(), BackgroundLocation26.class);
        // Reports the location service as running, so logout finds it and stops it.
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

        tap(main, R.id.Logout_linearLayout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming logout removes the token on the server, resets the stored user id, clears the
        // Facebook token, stops the service and goes through SplashScreen to LoginActivity.
        await(() -> serverToken(id) == null);
        assertEquals("USER_NOT_FOUND", PreferenceStore.getUserId(context()));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(BackgroundLocation26.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        nextScreen(nextScreen(main, SplashScreen.class), LoginActivity.class);
    }
}

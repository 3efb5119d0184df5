/*
 * Builds the settings screen: it shows the name of the saved language, wires each row to a
 * navigation action, an external page, a share flow or logout, and loads the current user's
 * picture. The click handlers that navigate read navController, which onViewCreated assigns after
 * onCreateView returns, so the field is only read when a row is tapped. Sharing asks Firebase
 * Dynamic Links for a short link and sends it out through an ACTION_SEND intent. Logout asks for
 * confirmation and then asks the server to clear the user's token. It also signs out of Facebook
 * login when needed, stops the background location service if it is running, wipes the stored user
 * file and the shared AppUtils state, and restarts the app at the splash screen.
 */
package com.symerex.nanogps.fragment;

import androidx.navigation.Navigation;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.facebook.login.LoginManager;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import app.navigation.listeners.SettingsResponseCallback;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;
import app.network.api.UserService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.facebook.AccessToken;
import com.symerex.nanogps.MainActivity;
import com.symerex.nanogps.SplashScreen;
import com.symerex.nanogps.service.location.BackgroundLocation26;

import de.hdodenhof.circleimageview.CircleImageView;

import org.locator.nanogps.R;

public class NavigationSettingsFragment extends Fragment {


    public NavController navController;
    public ImageView backImage;
    public CircleImageView profileImage;
    /**
     * Assigned from getContext in onCreateView and again in onViewCreated; the click handlers and
     * the logout dialog use it long after the view is built.
     */
    public Context context;
    public TextView langText;


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_navigation_profile, container, false);
        context = getContext();
        langText = root.findViewById(R.id.languageContent_textView);
        // Maps the stored language code to a label: 0 English, 1 Arabic, 2 French, 3 Spanish, 4
        // Turkish, 5 Russian, 6 German, 7 Danish. Any other code leaves the layout's own text in
        // place.
        int lang = PreferenceStore.getLanguage(context);
        if (lang == 1) {
            langText.setText(context.getResources().getString(R.string.arabic_language));
        } else if (lang == 0) {
            langText.setText(context.getResources().getString(R.string.english_language));
        } else if (lang == 2) {
            langText.setText(context.getResources().getString(R.string.french_language));
        } else if (lang == 3) {
            langText.setText(context.getResources().getString(R.string.spanish_language));
        } else if (lang == 4) {
            langText.setText(context.getResources().getString(R.string.turkish_language));
        } else if (lang == 5) {
            langText.setText(context.getResources().getString(R.string.russian_language));
        } else if (lang == 6) {
            langText.setText(context.getResources().getString(R.string.german_language));
        } else if (lang == 7) {
            langText.setText(context.getResources().getString(R.string.danish_language));
        }

        LinearLayout managePremiumLinearLayout = root.findViewById(R.id.managePermium_lineralyout);
        // navController is still null at this point; the lambda dereferences it only on a tap, by
        // which time onViewCreated has set it.
        managePremiumLinearLayout.setOnClickListener(view1 -> navController.navigate(R.id.action_navigation_profile_to_packagesFragment, null, null));
        FrameLayout profile=root.findViewById(R.id.profile_FrameLayout);
        profile.setOnClickListener(view -> navController.navigate(R.id.profileFragment_to_editProfileFragment,null,null));
        LinearLayout languageLinearLayout = root.findViewById(R.id.language_linearLayout);
        languageLinearLayout.setOnClickListener(view -> navController.navigate(R.id.action_navigation_profile_to_language, null, null));
        root.findViewById(R.id.places_linearLayout).setOnClickListener(view -> navController.navigate(R.id.action_navigation_profile_to_placesFragment, null, null));
        root.findViewById(R.id.chatSettings_linearLayout).setOnClickListener(view -> navController.navigate(R.id.action_navigation_profile_to_chatSettingsFragment, null, null));

        LinearLayout tellYourFriendLinearLayout = root.findViewById(R.id.tellFriend_linearLayout);
        tellYourFriendLinearLayout.setOnClickListener(view ->
        {

            // The dialog goes into the shared AppUtils.progressDialog field so the completion
            // callback below can dismiss it on both the success and the failure branch.
            AppUtils.progressDialog = AppUtils.showProgressDialog(context);
            Uri link = Uri.parse("https://links.example/Zmya");
            Uri socialImage = Uri.parse("https://company.example/logo.jpg");
            DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            // dynamic link parameters go into the builder's parameter bundle
            builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.symerex.nanogps").build());
            builder.setIosParameters(new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID").setAppStoreId("YOUR_APP_STORE_ID").build());
            builder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle("Social Meta Title").setDescription("Social Meta Description").setImageUrl(socialImage).build());
            builder.setLink(link);
            Uri longLink = Uri.parse("https://links.example/?link=https://joingroup.com/applink/?code=&apn=com.symerex.nanogps&ibi=YOUR_IOS_BUNDLE_ID&isi=YOUR_APP_STORE_ID&st=Join to my Group&sd=lets be safe&alf=https://www.company.example&si=https://company.example/logo.jpg");
            builder.setLongLink(longLink);
            builder.setDomainUriPrefix("https://links.example/");
            // The cast requires the hosting context to be an Activity; registering with that
            // Activity scopes the listener to it, so Firebase drops the listener when the Activity
            // stops.
            builder.buildShortDynamicLink().addOnCompleteListener((Activity) context, task -> {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            Log.e("main ", "short link " + shortLink.toString());
                            AppUtils.progressDialog.dismiss();
                            // ACTION_SEND with type text/plain lets any app that accepts shared
                            // text receive it; the short link is the whole message body.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                            intent.setType("text/plain");
                            context.startActivity(intent);
                        } else {
                            // On failure the dialog is closed and the error is only logged; the
                            // user gets no message.
                            AppUtils.progressDialog.dismiss();
                            Log.e("main", " error " + task.getException());
                        }
                    }

            );

        });
        backImage = root.findViewById(R.id.back_imageView);
        // Looks the controller up from the clicked view rather than using the field; both resolve
        // to the controller hosting this fragment.
        backImage.setOnClickListener(view1 -> Navigation.findNavController(view1).navigateUp());
        LinearLayout aboutUs = root.findViewById(R.id.aboutus_linearLayout);
        aboutUs.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/"));
            startActivity(browserIntent);
        });
        LinearLayout termsAndConditions = root.findViewById(R.id.terms_linearLayout);
        termsAndConditions.setOnClickListener(v -> {

            // Language code 1 opens the Arabic terms page; every other code, English included,
            // gets the English page.
            if (PreferenceStore.getLanguage(context) == 1) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/app/API/terms/ar.php"));
                startActivity(browserIntent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/app/API/terms/en.php"));
                startActivity(browserIntent);
            }

        });
        LinearLayout logoutLinearLayout = root.findViewById(R.id.Logout_linearLayout);
        logoutLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button performs logout; the negative button just closes the
                // dialog and leaves everything unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                builder.setTitle(context.getResources().getString(R.string.logout))
                        .setMessage(context.getResources().getString(R.string.logoutMessage))
                        .setIcon(R.drawable.ic_logout)
                        .setPositiveButton(context.getResources().getString(R.string.logout), (dialogInterface, i) -> {
                            // The id is read before it is nulled further down, because the
                            // token-clear request needs it. The request runs asynchronously, and
                            // its result goes to SettingsResponseCallback, which keeps a reference
                            // to this fragment.
                            String id = AppUtils.userId;
                            RetrofitClient.getRetrofit()
                                    .create(UserService.class)
                                    .clearToken(id)
                                    .enqueue(new SettingsResponseCallback(NavigationSettingsFragment.this));
                            dialogInterface.dismiss();

                            // Facebook sign-out runs only when a Facebook access token exists, so
                            // accounts signed in another way skip it.
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                            {

                                //stop service
                                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                // Scans the running services for BackgroundLocation26 by class
                                // name, and stopService is called only on a match. On newer
                                // Android versions getRunningServices reports just the caller's
                                // own services, which is all this check needs.
                                boolean serviceIsRunning = false;
                                if (manager != null) {
                                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                                        if (BackgroundLocation26.class.getName().equals(service.service.getClassName())) {
                                            serviceIsRunning = true;
                                            break;
                                        }
                                    }
                                }
                                if (serviceIsRunning) {
                                    MainActivity.pending = false;
                                    context.stopService(new Intent(context, BackgroundLocation26.class));

                                }
                                //end of locationService

                                SharedPreferences.Editor editor = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE).edit();
                                // commit writes synchronously, so the preference file is already
                                // empty before the splash screen is launched below.
                                editor.clear();
                                editor.commit();
                                PreferenceStore.saveUserId(context, null);
                                AppUtils.userId = null;
                                AppUtils.currentUser = null;
                                AppUtils.userList = null;
                                AppUtils.memberNames = null;
                                AppUtils.groups = null;
                                AppUtils.selectedGroups = null;
                                AppUtils.selectedIndex = 0;
                                //go to splash screen
                                Intent logoutIntent = new Intent(context, SplashScreen.class);
                                // NEW_TASK combined with CLEAR_TASK discards the current back
                                // stack, so pressing Back on the splash screen cannot return to
                                // this settings screen.
                                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(logoutIntent);
                                //set all app variables to null || NULL_VALUE

                                AppUtils.accountName = "";
                                // startActivity only queues the launch, so these resets finish on
                                // the main thread before the splash screen's code runs.
                                // selectedGroupPosition returns to -1, and the string fields
                                // return to an empty string or a fixed tag rather than null.
                                AppUtils.currentUser = null;
                                AppUtils.userPackage = null;
                                AppUtils.selectedIndex = 0;
                                AppUtils.groups = null;
                                AppUtils.selectedGroups = null;
                                AppUtils.userList = null;
                                AppUtils.newGroups = null;
                                AppUtils.selectedGroupPosition = -1;
                                AppUtils.selectedGroupName = "";
                                AppUtils.filteredUsers = null;
                                AppUtils.pendingUsers = null;
                                AppUtils.memberNames = null;
                                AppUtils.chatUsers = null;
                                AppUtils.editProfileTag = "EDIT_PROFILE_INFO";
                                AppUtils.sentFirebaseToken="";
                                AppUtils.pendingJoinCode="";

                            }

                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), (dialogInterface, i) -> {
                            dialogInterface.dismiss();

                        }).create().show();


            }

        });
        profileImage = root.findViewById(R.id.profile_imageView);
        // The picture is the loaded profile's image. Nothing is requested when no network is
        // available, and the layout's image stays.
        if (AppUtils.currentUser != null && !AppUtils.userId.equalsIgnoreCase("USER_NOT_FOUND")) {
            if (AppUtils.isNetworkAvailable(context)) {
                // RGB_565 stores two bytes per pixel instead of four and drops transparency; the
                // null callback means load success and failure are not observed.
                RequestCreator imageRequest = Picasso.get().
                        load(AppUtils.currentUser.getImg());
                imageRequest.config(Bitmap.Config.RGB_565);
                imageRequest.into(profileImage, null);
            }
        }


        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller can only be found once the view is attached under the navigation host,
        // which is why it is looked up here and not in onCreateView.
        navController = Navigation.findNavController(view);
        context = getContext();

    }

}

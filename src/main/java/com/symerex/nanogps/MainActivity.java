/*
 * Runs the app's main screen and ties it to location tracking. On creation it starts the speed
 * restriction and premium checks through Retrofit callbacks, reads any incoming dynamic link, and
 * posts a permission reminder when fine location is missing. It also asks for location
 * permissions, wires the bottom navigation to the nav host, registers notification channels and
 * syncs the Firebase token. A static ServiceConnection and static bound flag track the binding to
 * BackgroundLocation26: it binds while fine location is granted and unbinds in onStop and
 * onDestroy. After a permission grant, or on start with GPS off, checkLocationSettings asks Play
 * services to resolve the location settings.
 */
package com.symerex.nanogps;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;


import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import app.gps.core.DynamicLinkListener;
import app.gps.core.FirebaseTokenCallback;
import app.gps.core.PremiumCallback;
import app.gps.core.RestrictionCallback;
import app.network.api.PackageService;
import app.network.api.RestrictionService;
import app.network.api.UserService;
import app.notification.NotificationUtils;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.symerex.nanogps.dialog.CreateButtonDialog;
import com.symerex.nanogps.service.location.BackgroundLocation26;

import java.util.ArrayList;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {
    public static final String tag = MainActivity.class.getSimpleName();
    public static float speed = 0.0f;
    public float distance;
    public CreateButtonDialog createButtonDialog;
    public Context context;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; being static, it is shared
     * by every instance of this activity.
     */
    public static BackgroundLocation26 backgroundService;
    public static boolean pending = false;
    /**
     * Guards unbindService in onStop and onDestroy, since unbinding a connection that is not
     * registered throws IllegalArgumentException; it is set only once onServiceConnected has run
     * and cleared after each unbind.
     */
    public static boolean bound = false;


    /**
     * Asks the Play services settings client whether device settings satisfy one high-accuracy
     * location request. The check runs asynchronously. Success ends silently, RESOLUTION_REQUIRED
     * launches the system dialog, and any other status code falls through the switch with nothing
     * done.
     */
    public final void checkLocationSettings() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> listLocationRequest = new ArrayList<LocationRequest>();
        listLocationRequest.add(locationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(listLocationRequest).build();
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
        OnCompleteListener<LocationSettingsResponse> onComplete = locationSettingsResponse -> {
            try {
                // getResult(ApiException.class) rethrows the task's failure as an ApiException so
                // its status code can be read; on success it simply returns.
                locationSettingsResponse.getResult(ApiException.class);
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // If the exception is not resolvable or the intent cannot be sent, the
                            // error is ignored and no dialog appears.
                            ResolvableApiException apiException = (ResolvableApiException) exception;
                            Status resolvable = apiException.getStatus();
                            // Only a status that carries a resolution has a PendingIntent to
                            // launch; without one no dialog appears.
                            if (resolvable.hasResolution()) {
                                PendingIntent toResolve = resolvable.getResolution();
                                Objects.requireNonNull(toResolve);
                                // The user's answer returns to onActivityResult with request code
                                // 100, which here only forwards it to the superclass.
                                startIntentSenderForResult(
                                        toResolve.getIntentSender(),
                                        100,
                                        null,
                                        0,
                                        0,
                                        0
                                );
                            }
                        } catch (
                                IntentSender.SendIntentException sendException) {
                            // Ignore the error.
                        } catch (ClassCastException classCastException) {
                            // Ignore.
                        }
                        return;
                }
            }
        };
        // The listener runs on the main thread, where starting an activity for result is allowed.
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, onComplete);
    }

    /**
     * setContentView must come before every findViewById below. The restriction, premium and token
     * requests and the dynamic link lookup all complete asynchronously, so their callbacks may run
     * after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.locator.nanogps.R.layout.activity_main);
        context = this;

        createButtonDialog = new CreateButtonDialog(getApplicationContext());

        AppCompatImageView appCompatImageView = findViewById(org.locator.nanogps.R.id.main_fab);
        // Each tap builds a fresh dialog from the application context and shows it through the
        // fragment manager.
        appCompatImageView.setOnClickListener(view -> {
            CreateButtonDialog dialog = new CreateButtonDialog(getApplicationContext());
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        });

        // Requests the speed restriction for AppUtils.userId and hands the response to
        // RestrictionCallback with this activity; unlike the premium check below, this call is not
        // gated on network availability.
        RetrofitClient.getRetrofit().create(RestrictionService.class).getUserSpeed(AppUtils.userId)
                .enqueue(new RestrictionCallback(this));

        // Only obtains the analytics instance for this context; the return value is discarded.
        FirebaseAnalytics.getInstance(context);
        // get dynamic link if it comes
        Task<PendingDynamicLinkData> pendingDynamicLinkData = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        // Listeners registered with an activity are removed when it stops, so a late result after
        // onStop is not delivered here.
        pendingDynamicLinkData.addOnSuccessListener(this, new DynamicLinkListener(this));
        pendingDynamicLinkData.addOnFailureListener(this, e -> Log.w(tag, "getDynamicLink:onFailure", e));
        // With no network available, premium status is not requested at all during this onCreate.
        if (AppUtils.isNetworkAvailable(this)) {
            RetrofitClient.getRetrofit().create(PackageService.class).isPremium(AppUtils.userId)
                    .enqueue(new PremiumCallback(this));
        }
        // The reminder uses a high-importance channel, a custom layout and a fixed notification
        // id, so posting it again on a later onCreate replaces the earlier one instead of adding
        // another.
        if (!hasLocationPermission()) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = "PERMISSION_CHECK"; // The id of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Re-creating a channel with an existing id changes at most its name and description,
            // so settings the user has changed on that channel are kept.
            NotificationChannel mChannel = new NotificationChannel(channelId, "Permissions", importance);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setSound(null, null);
            mChannel.setSound(null, null);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // Create the notification
            RemoteViews contentViewSmall = new RemoteViews(getPackageName(), org.locator.nanogps.R.layout.custom_notification_for_permissions);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId);
            notification.setSmallIcon(org.locator.nanogps.R.mipmap.ic_launcher);
            notification.setCustomContentView(contentViewSmall);
            notification.setContentTitle(getResources().getString(org.locator.nanogps.R.string.app_name));

            Notification innerNotification = notification.build();
            if (mNotificationManager != null) {
                mNotificationManager.notify(9559, innerNotification);
            }
        }

        requestLocationPermissions();

        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected then
        // starts its location updates.
        if (hasLocationPermission()) {
            Intent intent = new Intent(this, BackgroundLocation26.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            requestLocationPermissions();
        }


        BottomNavigationView bottomNavigationView = findViewById(org.locator.nanogps.R.id.bottomNavigationView);

        NavController navController = Navigation.findNavController(this, org.locator.nanogps.R.id.nav_host_fragment);
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296890");
        }

        // Wire the bottom navigation to the nav controller
        NavigationUI.setupWithNavController(bottomNavigationView, navController);
        // An empty reselection listener makes tapping the current tab do nothing instead of
        // navigating to it again.
        bottomNavigationView.setOnNavigationItemReselectedListener(item -> {});

        // Registers the default low-importance channel, with its id and name taken from string
        // resources.
        String NOTIFICATION_CHANNEL_ID = getString(org.locator.nanogps.R.string.default_notification_channel_id);
        String channelName = getString(org.locator.nanogps.R.string.default_notification_channel_name);

        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

        Objects.requireNonNull(getSystemService(NotificationManager.class)).createNotificationChannel(notificationChannel);

        // Reads the same id and name resources as above, so the system still keeps a single
        // channel under that id.
        String NOTIFICATION_CHANNEL_ID2 = getString(org.locator.nanogps.R.string.default_notification_channel_id);
        String channelName2 = getString(org.locator.nanogps.R.string.default_notification_channel_name);

        NotificationChannel notificationChannel2 = new NotificationChannel(NOTIFICATION_CHANNEL_ID2, channelName2, NotificationManager.IMPORTANCE_LOW);

        getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel2);

        // Fetches the instance id token asynchronously; the listener below runs on the main
        // thread.
        Task<InstanceIdResult> instanceIdResult = FirebaseInstanceId.getInstance().getInstanceId();
        OnCompleteListener<InstanceIdResult> onTokenComplete = task -> {
            // On failure the token is neither stored nor sent.
            if (!task.isSuccessful()) {
                Log.w(tag, "getInstanceId failed", task.getException());
                return;
            }
            String token = Objects.requireNonNull(task.getResult()).getToken();

            // The token is saved under key firebase_token in the private preferences file and kept
            // in AppUtils.firebaseToken for in-memory use.
            SharedPreferences privateSharedPreferences = getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = privateSharedPreferences.edit();
            editor.putString("firebase_token", token);
            editor.apply();

            AppUtils.firebaseToken = token;

            // The server is updated only when AppUtils.sentFirebaseToken differs, ignoring case, from
            // the stored token. The value sent is whatever PreferenceStore returns, not the local
            // fetched token.
            if (!AppUtils.sentFirebaseToken.equalsIgnoreCase(PreferenceStore.getFirebaseToken(this))) {
                // Without a network an error dialog is shown and no update is sent; the comparison
                // runs again on the next onCreate.
                if (AppUtils.isNetworkAvailable(this)) {
                    token = PreferenceStore.getFirebaseToken(this);
                    RetrofitClient.getRetrofit().create(UserService.class).updateToken(AppUtils.userId, token)
                            .enqueue(new FirebaseTokenCallback(this));
                } else {
                    AppUtils.showErrorDialog(this, getResources().getString(org.locator.nanogps.R.string.connection_time_out), getSupportFragmentManager());
                }
            }
        };
        instanceIdResult.addOnCompleteListener(TaskExecutors.MAIN_THREAD, onTokenComplete);

    }

    /**
     * Checks fine location only; the background permission that requestLocationPermissions also
     * asks for does not count here.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests when either fine or background location is missing. From API 29 (Q) background is
     * requested with fine; below that, coarse is requested instead. Both branches use request code
     * 9009, which onRequestPermissionsResult matches.
     */
    public void requestLocationPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 9009);
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 9009);
            }
        }
    }

    /**
     * On each touch-down, if focus is in a text input and the touch falls outside that view's
     * visible rectangle, focus is cleared and the soft keyboard hidden. For example, with a field
     * covering x 0–1080 and y 200–340, a touch at (500, 900) hides the keyboard, while one at
     * (500, 300) leaves it. The event is always passed on to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof TextInputEditText || v instanceof TextInputLayout || v instanceof AutoCompleteTextView) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, so every instance shares this one connection object; unbindService must receive the
     * same object that bindService was given.
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds for the in-process binder that BackgroundLocation26 returns, giving
            // direct access to the service object.
            BackgroundLocation26.LocalBinder binder = (BackgroundLocation26.LocalBinder) service;
            backgroundService = binder.getService();
            // Location updates are requested on every new connection, so they begin as soon as the
            // service binds.
            backgroundService.requestLocationUpdates();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            backgroundService = null;
            bound = false;
        }
    };


    /**
     * onStop normally runs first and has already unbound, so bound is usually false here.
     */
    @Override
    public void onDestroy() {
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request code 9009 is handled, and only index 0, the fine location result, is examined.
     * A grant with GPS off runs the settings check, while a grant with GPS on or a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.d(tag, "onRequestPermissionResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 9009) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(tag, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (!AppUtils.isGpsEnabled(this)) {
                    checkLocationSettings();
                }
            }
        }
    }

    /**
     * Binds each time the activity resumes with fine location granted; onStop unbinds, so each
     * visible period gets its own binding.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (hasLocationPermission()) {
            Intent intent = new Intent(this, BackgroundLocation26.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // The permission reminder posted in onCreate stays until location is granted.
        if (!hasLocationPermission()) return;
        NotificationUtils.cancelAll(getApplicationContext());
    }

    /**
     * Runs on every start, before onResume. With permission, it asks to enable high-accuracy
     * location when GPS is off; without it, it requests permissions again, so the prompt can recur
     * each time the activity restarts.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (hasLocationPermission()) {
            // Check if location services are enabled.
            if (!AppUtils.isGpsEnabled(this)) {
                checkLocationSettings();
            }
        } else {
            requestLocationPermissions();
        }

    }

    /**
     * If no other client is bound and nothing started the service, the system destroys it after
     * this unbind.
     */
    @Override
    public void onStop() {
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        super.onStop();
    }
}

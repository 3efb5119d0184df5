package com.symerex.nanogps;

import a.a.b.a.g.j_2;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import b.s.e_2;

import c.g.a.c.c.i.d_2;
import c.g.a.c.c.i.h_2;
import c.g.a.c.c.i.l.p;
import c.g.a.c.g.a0;
import c.g.a.c.g.c_2;
import c.g.a.c.m.f_2;
import c.g.a.c.m.g_2;
import c.g.a.c.m.l_2;
import c.g.a.c.m.n;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.symerex.nanogps.dialog.CreateButtonDialog;
import com.symerex.nanogps.service.location.BackgroundLocation26;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Main screen. It hosts the bottom navigation and binds BackgroundLocation26 while fine location
 * permission is held. The static fields below are shared by every instance of this activity.
 */
public class MainActivity extends AppCompatActivity {
    public static final String tag = MainActivity.class.getSimpleName();
    public static float speed = 0.0f;
    public float distance;
    public CreateButtonDialog createButtonDialog;
    public Context context;
    public static BackgroundLocation26 backgroundService;
    public static boolean pending = false;
    /**
     * Set only by serviceConnection. onStop and onDestroy read it to decide whether unbindService
     * is needed.
     */
    public static boolean bound = false;


    /**
     * Checks the device location settings for a single LocationRequest. If the result needs user
     * action, it starts the system resolution screen with request code 100.
     */
    public final void checkLocationSettings() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.b(100);
        ArrayList<LocationRequest> listLocationRequest = new ArrayList<LocationRequest>();
        listLocationRequest.add(locationRequest);
        d_2 settingsClient = c_2.a(this);
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest(listLocationRequest, false, false, null);
        p.a_2 apiCallBuilder = p.a();
        apiCallBuilder.a = new a0(locationSettingsRequest);
        l_2 task = settingsClient.a(0, apiCallBuilder.a());
        f_2 onComplete = locationSettingsResponse -> {
            try {
                locationSettingsResponse.a(c.g.a.c.c.i.b_2.class);
            } catch (c.g.a.c.c.i.b_2 exception) {
                // Only RESOLUTION_REQUIRED is handled. Any other status code ends the callback
                // without action.
                switch (exception.b.c_4) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // If the exception is not an h_2 or the intent cannot be sent, the
                            // error is ignored and no dialog appears.
                            h_2 apiException = (h_2) exception;
                            Status resolvable = apiException.b;
                            if (resolvable.f()) {
                                PendingIntent toResolve = resolvable.e;
                                c.g.a.a.j.u.b_2.a(toResolve);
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
        task.a(n.a, onComplete);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.locator.nanogps.R.layout.activity_main);
        context = this;

        createButtonDialog = new CreateButtonDialog(getApplicationContext());

        AppCompatImageView appCompatImageView = findViewById(org.locator.nanogps.R.id.main_fab);
        appCompatImageView.setOnClickListener(view -> {
            CreateButtonDialog dialog = new CreateButtonDialog(getApplicationContext());
            dialog.a(getSupportFragmentManager(), dialog.getTag());
        });

        // Unlike the premium check below, this request is sent without a network check.
        // RestrictionCallback receives this activity.
        RetrofitClient.getRetrofit().create(RestrictionService.class).getUserSpeed(AppUtils.userId)
                .enqueue(new RestrictionCallback(this));

        FirebaseAnalytics.getInstance(context);
        // get dynamic link if it comes
        l_2 pendingDynamicLinkData = c.g.d.p.b_2.a().a(getIntent());
        // Both listeners are registered with this activity as their first argument.
        pendingDynamicLinkData.a(this, new DynamicLinkListener(this));
        pendingDynamicLinkData.a(this, (g_2) e -> Log.w(tag, "getDynamicLink:onFailure", e));
        if (AppUtils.isNetworkAvailable(this)) {
            RetrofitClient.getRetrofit().create(PackageService.class).isPremium(AppUtils.userId)
                    .enqueue(new PremiumCallback(this));
        }
        // Posted only when fine location is missing, before the permission prompt. It reuses id
        // 9559, so a repeat post replaces the earlier notification instead of adding another.
        if (!hasLocationPermission()) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = "PERMISSION_CHECK"; // The id of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, "Permissions", importance);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Clearing the sound makes the channel silent despite IMPORTANCE_HIGH.
            mChannel.setSound(null, null);
            mChannel.setSound(null, null);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // Create the notification
            RemoteViews contentViewSmall = new RemoteViews(getPackageName(), org.locator.nanogps.R.layout.custom_notification_for_permissions);
            b.i.a.h_2 notification = new b.i.a.h_2(this, channelId);
            notification.O.icon = org.locator.nanogps.R.mipmap.ic_launcher;
            notification.F = contentViewSmall;
            notification.b(getResources().getString(com.karumi.dexter.R.string.app_name));

            Notification innerNotification = notification.a();
            if (mNotificationManager != null) {
                mNotificationManager.notify(9559, innerNotification);
            }
        }

        // Runs every time. On Q and above the prompt still appears when fine location is granted
        // but background location is not.
        requestLocationPermissions();

        // The service is bound only when fine location is already granted. onResume binds again on
        // later visits.
        if (hasLocationPermission()) {
            Intent intent = new Intent(this, BackgroundLocation26.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            requestLocationPermissions();
        }


        BottomNavigationView bottomNavigationView = findViewById(org.locator.nanogps.R.id.bottomNavigationView);

        NavController navController = j_2.b(b.i.a.a_2.a(this, org.locator.nanogps.R.id.nav_host_fragment));
        // Fails at startup if nav_host_fragment does not supply a NavController.
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296890");
        }

        // Wire the bottom navigation to the nav controller
        bottomNavigationView.setOnNavigationItemSelectedListener(new b.s.s.a_2(navController));
        // The listener holds the view only weakly, so it does not keep the navigation bar alive on
        // its own.
        WeakReference<BottomNavigationView> weakReference = new WeakReference<>(bottomNavigationView);
        NavController.b_2 destinationListener = new b.s.s.b_2(weakReference, navController);
        // When navController.h has entries, its last entry is applied at once, so the bar matches
        // the current state before any later change.
        if (!navController.h.isEmpty()) {
            e_2 backStackEntry = navController.h.peekLast();
            destinationListener.a(navController, backStackEntry.b_4, backStackEntry.c);
        }
        navController.l.add(destinationListener);
        // A reselected listener consumes reselection, so tapping the current tab does not reach
        // the selected listener.
        bottomNavigationView.setOnNavigationItemReselectedListener(item -> {});

        String NOTIFICATION_CHANNEL_ID = getString(org.locator.nanogps.R.string.default_notification_channel_id);
        String channelName = getString(org.locator.nanogps.R.string.default_notification_channel_name);

        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

        // requireNonNull throws if NotificationManager is unavailable.
        Objects.requireNonNull(getSystemService(NotificationManager.class)).createNotificationChannel(notificationChannel);

        // Same id and name as the channel above. Creating a channel whose id already exists does
        // not change its importance.
        String NOTIFICATION_CHANNEL_ID2 = getString(org.locator.nanogps.R.string.default_notification_channel_id);
        String channelName2 = getString(org.locator.nanogps.R.string.default_notification_channel_name);

        NotificationChannel notificationChannel2 = new NotificationChannel(NOTIFICATION_CHANNEL_ID2, channelName2, NotificationManager.IMPORTANCE_LOW);

        getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel2);

        l_2<c.g.d.u.a_2> instanceIdResult = FirebaseInstanceId.j().b();
        f_2 onTokenComplete = task -> {
            // A failed token fetch is logged and nothing is stored or sent.
            if (!task.d()) {
                Log.w(tag, "getInstanceId failed", task.a());
                return;
            }
            String token = ((c.g.d.u.a_2) Objects.requireNonNull(task.b())).a();

            // apply() writes asynchronously. AppUtils.firebaseToken is set right after it, without
            // waiting for the write.
            SharedPreferences privateSharedPreferences = getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = privateSharedPreferences.edit();
            editor.putString("firebase_token", token);
            editor.apply();

            AppUtils.firebaseToken = token;

            // The server is updated only when AppUtils.lastAddress differs, ignoring case, from
            // the stored token. The value sent is whatever PreferenceStore returns, not the local
            // fetched token.
            if (!AppUtils.lastAddress.equalsIgnoreCase(PreferenceStore.getFirebaseToken(this))) {
                if (AppUtils.isNetworkAvailable(this)) {
                    token = PreferenceStore.getFirebaseToken(this);
                    RetrofitClient.getRetrofit().create(UserService.class).updateToken(AppUtils.userId, token)
                            .enqueue(new FirebaseTokenCallback(this));
                } else {
                    AppUtils.showErrorDialog(this, getResources().getString(org.locator.nanogps.R.string.connection_time_out), getSupportFragmentManager());
                }
            }
        };
        instanceIdResult.a(n.a, onTokenComplete);

    }

    /**
     * Only fine location counts here. Background location is not checked.
     */
    public final boolean hasLocationPermission() {
        return b.i.b.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks when either fine or background location is missing. On Q and above it requests fine
     * plus background, and below Q fine plus coarse. Code 9009 must match
     * onRequestPermissionsResult.
     */
    public void requestLocationPermissions() {
        if (b.i.b.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || b.i.b.a_2.a(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                b.i.a.a_2.a(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 9009);
            } else {
                b.i.a.a_2.a(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 9009);
            }
        }
    }

    /**
     * A tap outside the focused text input clears its focus and hides the keyboard. The event is
     * still passed on in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof TextInputEditText || v instanceof TextInputLayout || v instanceof AutoCompleteTextView) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                // Raw coordinates are used because getGlobalVisibleRect reports screen
                // coordinates.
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
     * Static, so every instance shares one connection. The cast assumes the binder is
     * BackgroundLocation26.LocalBinder.
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            BackgroundLocation26.LocalBinder binder = (BackgroundLocation26.LocalBinder) service;
            backgroundService = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            backgroundService = null;
            bound = false;
        }
    };


    @Override
    public void onDestroy() {
        // onStop normally unbinds first, so this branch runs only if the activity is destroyed
        // while still bound.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.d(tag, "onRequestPermissionResult");

        if (requestCode == 9009) {
            // Only grantResults[0] is read. That is fine location, since it comes first in both
            // request arrays, and the other results are ignored.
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

    @Override
    public void onResume() {
        super.onResume();

        if (hasLocationPermission()) {
            Intent intent = new Intent(this, BackgroundLocation26.class);
            // Binds again after onStop has unbound. bound becomes true only when
            // onServiceConnected fires.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        b.q.a.a_2.a(this)
                .a(null, new IntentFilter("registrationComplete"));


        b.q.a.a_2.a(this)
                .a(null, new IntentFilter("pushNotification"));

        NotificationUtils.cancelAll2(getApplicationContext());
    }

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

    @Override
    public void onStop() {
        // Unbinding here pairs with the bind in onResume. Resetting the flag keeps onDestroy from
        // unbinding twice.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        super.onStop();
    }
}

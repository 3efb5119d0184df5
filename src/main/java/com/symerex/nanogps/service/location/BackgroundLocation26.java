package com.symerex.nanogps.service.location;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import app.location.callback.FloatResponseCallback;
import app.location.callback.LocationCompleteListener;
import app.location.callback.VoidResponseCallback;
import app.network.api.RestrictionService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.FirebaseFirestore;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import org.locator.nanogps.R;
import com.symerex.nanogps.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks location and uploads each result. While a client is bound it runs unprompted; once the
 * last client unbinds during active updates it runs in the foreground with a notification.
 */
public class BackgroundLocation26 extends Service{

    private static final String LOCATION_PACKAGE_NAME = "com.symerex.nanogps.service.location.BackgroundLocation26";
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half the normal interval: 10000 / 2 = 5000 ms is the quickest rate at which results are
     * taken.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private static final String CHANNEL_ID = "channel_01";
    public static final int NOTIFICATION_ID = 12345678;
    private static final String ACTION_BROADCAST = LOCATION_PACKAGE_NAME + ".broadcast";
    static final String EXTRA_LOCATION = LOCATION_PACKAGE_NAME + ".location";
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = LOCATION_PACKAGE_NAME + ".started_from_notification";
    /**
     * Static, so every instance shares it. The first result of each update session skips the
     * stop-on-low-speed check.
     */
    public static boolean firstLocation = true;

    public static final String TAG = BackgroundLocation26.class.getSimpleName();

    public final IBinder binder = new LocalBinder();

    /**
     * Set on a configuration change, so the unbind that follows it does not move the service to
     * the foreground.
     */
    public boolean changingConfiguration = false;

    public LocationRequest locationRequest;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationCallback locationCallback;
    public Location lastLocation;
    public Handler handler;
    public FirebaseFirestore database;

    public NotificationManager notificationManager;

    @Override
    public void onCreate() {
        fusedLocationClient =LocationServices.getFusedLocationProviderClient(this);

        database = FirebaseFirestore.getInstance();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Runs first, so lastLocation is current before the upload and checks below use
                // it.
                onNewLocation(BackgroundLocation26.this, locationResult.getLastLocation());
                Log.d("mock Location :", "=" + locationResult.getLastLocation().isFromMockProvider());

                Location location = locationResult.getLastLocation();
                Map<String, Object> locationMap = new HashMap<>();
                // Battery level is sent only when the battery service is available; otherwise the
                // map has no batteryLevel key.
                if (getSystemService(BATTERY_SERVICE) != null) {
                    int batteryLevel = ((BatteryManager) getSystemService(BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    locationMap.put("batteryLevel", String.valueOf(batteryLevel));
                }
                locationMap.put("speed", String.valueOf(location.getSpeed()));
                locationMap.put("userId", PreferenceStore.getUserId(getApplicationContext()));
                locationMap.put("location", location.getLatitude()+","+
                        location.getLongitude());
                // Whole seconds since the epoch, e.g. 12345678 ms becomes 12345.
                long unixTime = System.currentTimeMillis() / 1000L;
                locationMap.put("timeStamp", String.valueOf(unixTime));
                locationMap.put("isMockLocation", location.isFromMockProvider());
                // One entry is written under Tracking / userId for every location result.
                database.collection("Tracking").document(PreferenceStore.getUserId(getApplicationContext())).set(locationMap);
                checkSpeed(locationResult.getLastLocation());
                checkLocation(locationResult.getLastLocation().getLatitude(),locationResult.getLastLocation().getLongitude());
                // The first result after updates start never stops them. A later result under 0.5
                // m/s (1.8 km/h) saves the enabled flag, removes updates and rearms the flag for
                // the next session.
                if (firstLocation) {
                    firstLocation = false;
                } else if (locationResult.getLastLocation().getSpeed() < 0.5) {
                    Log.d("getSpeed", "location result less than 0.5 : -> " + locationResult.getLastLocation().getSpeed());
                    PreferenceStore.saveEnabledFlag(getApplicationContext(), true);
                    removeLocationUpdates();
                    firstLocation = true;
                }
            }
        };

        createLocationRequest();
        getLastLocation();

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        // A looper is prepared only when the creating thread has none; the handler itself runs on
        // handlerThread's looper.
        if (Looper.myLooper() == null)
            Looper.prepare();

        handler = new Handler(handlerThread.getLooper());

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence name = getString(R.string.app_name);
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name,NotificationManager.IMPORTANCE_DEFAULT);
        // A null sound keeps this channel silent.
        mChannel.setSound(null,null);
        notificationManager.createNotificationChannel(mChannel);
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void getLastLocation() {
        try {
            Task<Location> lastLocationTask = fusedLocationClient.getLastLocation();
            lastLocationTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new LocationCompleteListener(this));
        } catch (SecurityException unlikely) {
            Log.d(TAG, "Lost location permission." + unlikely);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        // Only the notification's remove action sets this extra. That start removes updates and
        // stops the service; any other start leaves it running.
        boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION,
                false);
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "in onBind()");
        // While a client is bound, the service leaves the foreground and its notification is
        // removed.
        stopForeground(true);
        changingConfiguration = false;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        stopForeground(true);
        changingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");

        // Goes foreground only when updates are still requested and the unbind did not come from a
        // configuration change.
        if (!changingConfiguration && AppUtils.isRequestingLocationUpdates(this)) {
            Log.i(TAG, "Starting foreground service");
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        // Returning true makes the system call onRebind, not onBind, for the next client.
        return true;
    }

    @Override
    public void onDestroy() {
        // Clears pending work on the handler; location updates stop only through
        // removeLocationUpdates.
        handler.removeCallbacksAndMessages(null);
        // Ends the handler's thread, which onCreate starts anew for the next service.
        handler.getLooper().quit();
    }

    /**
     * Broadcasts the new location locally and refreshes the notification only while this service
     * runs in the foreground.
     */
    public static void onNewLocation(BackgroundLocation26 service, Location location) {
        Log.d(TAG, "New location: " + location);

        service.lastLocation = location;

        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);


        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        boolean runningInForeground = false;

        if (activityManager != null) {
            // Integer.MAX_VALUE keeps the list from being cut short before this service appears in
            // it.
            for (ActivityManager.RunningServiceInfo runningService : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (BackgroundLocation26.class.getName().equals(runningService.service.getClassName())) {
                    if (runningService.foreground) {
                        runningInForeground = true;
                    }
                }

            }
        }

        if (runningInForeground)
            service.notificationManager.notify(NOTIFICATION_ID, service.buildNotification());
    }

    public final Notification buildNotification() {
        Intent intent = new Intent(this, BackgroundLocation26.class);

        String title;
        if (lastLocation != null)
            title = AppUtils.getAddressFromLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), this);
        else
            title = "couldn't generate address";

        // onStartCommand checks this extra to stop tracking from the notification action.
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);

        PendingIntent openAppIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, MainActivity.class), 0);
        // FLAG_UPDATE_CURRENT makes an existing matching pending intent take the new extras.
        PendingIntent servicePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "updateLocation");
        builder.addAction(org.locator.nanogps.R.drawable.ic_launcher_foreground, getString(org.locator.nanogps.R.string.open), openAppIntent);
        builder.addAction(org.locator.nanogps.R.drawable.ic_launcher_background, getString(org.locator.nanogps.R.string.remove_location_updates), servicePendingIntent);
        builder.setContentText(title);
        builder.setContentTitle(AppUtils.getLocationUpdatedMessage(this));
        builder.setSound(null);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(org.locator.nanogps.R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), org.locator.nanogps.R.mipmap.ic_launcher));
        builder.setTicker(title);
        builder.setDefaults(0);
        builder.setWhen(System.currentTimeMillis());

        // Re-creating a channel with an existing ID keeps the user's settings but replaces the
        // name set in onCreate.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getResources().getString(org.locator.nanogps.R.string.locationUpdates), NotificationManager.IMPORTANCE_DEFAULT);
        // Configure the notification channel.
        channel.setLightColor(Color.BLUE);

        channel.setSound(null,null);

        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager channelManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        channelManager.createNotificationChannel(channel);

        NotificationCompat.Builder notificationBuilder;
        // Posted on CHANNEL_ID, the channel configured above and in onCreate.
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentText(title);
        notificationBuilder.addAction(org.locator.nanogps.R.drawable.ic_launcher_foreground, getString(org.locator.nanogps.R.string.open), openAppIntent);
        notificationBuilder.addAction(org.locator.nanogps.R.drawable.ic_launcher_background, getString(org.locator.nanogps.R.string.remove_location_updates), servicePendingIntent);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), org.locator.nanogps.R.mipmap.ic_launcher));
        notificationBuilder.setSmallIcon(org.locator.nanogps.R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(AppUtils.getLocationUpdatedMessage(this));
        notificationBuilder.setPriority(3);
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        Notification build = notificationBuilder.build();
        return build;
    }


    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            // The flag is cleared only after updates are removed. On SecurityException it stays
            // true because updates may still be active.
            AppUtils.setRequestingLocationUpdates(this, false);
            MainActivity.pending = false;
            stopSelf();
        } catch (SecurityException unlikely) {
            AppUtils.setRequestingLocationUpdates(this, true);
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // Set before the request and rolled back if permission is missing.
        AppUtils.setRequestingLocationUpdates(this, true);
        // Starting the service keeps it alive after the last client unbinds, so it can switch to
        // the foreground.
        startService(new Intent(getApplicationContext(), BackgroundLocation26.class));
        try {
            // Results arrive on the main looper, not on the handler's thread.
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.getMainLooper());
        } catch (SecurityException unlikely) {
            AppUtils.setRequestingLocationUpdates(this, false);
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    public class LocalBinder extends Binder {
        public BackgroundLocation26 getService() {
            return BackgroundLocation26.this;
        }
    }

    private void checkSpeed(Location location) {
        // A limit of 0 disables the check. getSpeed is in m/s, so 10 m/s × 3.6 = 36 km/h is
        // compared with the limit.
        if (MainActivity.speed != 0.0f
                && location.getSpeed() * 3.6 >= MainActivity.speed) {
            float speedInKmph = (float) (location.getSpeed() * 3.6);
            int languageId = PreferenceStore.getLanguage(this);

            RetrofitClient.getRetrofit()
                    .create(RestrictionService.class)
                    .checkSpeed(PreferenceStore.getUserId(getApplicationContext()), speedInKmph, languageId)
                    .enqueue(new FloatResponseCallback(this));
        }
    }

    /**
     * Sent for every location result, with no distance or time filter.
     */
    private void checkLocation(double latitude, double longitude) {
        int languageId = PreferenceStore.getLanguage(this);

        RetrofitClient.getRetrofit()
                .create(RestrictionService.class)
                .checkLocation(PreferenceStore.getUserId(getApplicationContext()), latitude, longitude, languageId)
                .enqueue(new VoidResponseCallback(this));
    }

}

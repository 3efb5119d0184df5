package com.symerex.nanogps.notification;

import android.app.NotificationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.Log;

import app.network.api.RestrictionService;
import app.notification.LocationUpdateCallback;
import app.notification.VoidCallback;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Push receiver: a push asks for this device's location, which is forwarded to the restriction
 * checks and sent as the walking-mode location.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    public NotificationManager notificationManager;
    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationCallback;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationUpdateCallback(this);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.e(TAG, "No location permission. " + e);
        }
    }

    /**
     * Stops locating, since a push asks for one location, and sends it to the place checks.
     */
    public static void forwardLocation(MyFirebaseMessagingService service, double lat, double lng) {
        service.locationClient.removeLocationUpdates(service.locationCallback);
        RetrofitClient.getRetrofit()
                .create(RestrictionService.class)
                .checkLocation(PreferenceStore.getUserId(service.getApplicationContext()), lat, lng, PreferenceStore.getLanguage(service))
                .enqueue(new VoidCallback(service));
    }

    /**
     * Sends the location with the time in epoch seconds, the battery level and the mock flag.
     */
    public void sendWalkingModeLocation(double lat, double lng, boolean isMock) {
        String battery = String.valueOf(((BatteryManager) getSystemService(BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        RetrofitClient.getRetrofit()
                .create(RestrictionService.class)
                .updateSpeed(PreferenceStore.getUserId(getApplicationContext()), lat, lng, time, battery, isMock)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }
}

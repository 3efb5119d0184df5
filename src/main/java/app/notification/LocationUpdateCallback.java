package app.notification;

import android.os.Handler;

import com.google.android.gms.location.LocationCallback;

import com.google.android.gms.location.LocationResult;
import com.symerex.nanogps.notification.MyFirebaseMessagingService;
import com.symerex.nanogps.service.location.BackgroundLocation26;

/**
 * Passes each location result to the service, then clears a fixed notification shortly afterwards.
 */
public class LocationUpdateCallback extends LocationCallback {

    public final MyFirebaseMessagingService service;

    public LocationUpdateCallback(MyFirebaseMessagingService service) {
        this.service = service;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // The same fix goes to both consumers; only walking mode also gets the mock-provider flag.
        MyFirebaseMessagingService.forwardLocation(this.service, locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
        this.service.sendWalkingModeLocation(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude(), locationResult.getLastLocation().isFromMockProvider());
        // The no-argument Handler needs a looper on this thread; 3000 ms after each result,
        // notification id 12345678 is cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationUpdateCallback.this.service.notificationManager.cancel(BackgroundLocation26.NOTIFICATION_ID);
            }
        }, 3000);
    }
}

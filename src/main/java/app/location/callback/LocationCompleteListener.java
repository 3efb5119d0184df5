package app.location.callback;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.symerex.nanogps.service.location.BackgroundLocation26;

public class LocationCompleteListener implements OnCompleteListener<Location> {

    public final BackgroundLocation26 service;

    public LocationCompleteListener(BackgroundLocation26 service) {
        this.service = service;
    }

    @Override
    public void onComplete(Task<Location> task) {
        // Only a non-null result replaces lastLocation; otherwise the previous value stays and a
        // debug line is logged.
        if (task.isSuccessful() && task.getResult() != null) {
            service.lastLocation = task.getResult();
        } else {
            Log.d(BackgroundLocation26.TAG, "Failed to get location.");
        }
    }
}

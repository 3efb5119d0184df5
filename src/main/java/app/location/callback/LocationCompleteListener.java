package app.location.callback;

import android.location.Location;
import android.util.Log;

import c.g.a.c.m.f_2;
import c.g.a.c.m.l_2;

import com.symerex.nanogps.service.location.BackgroundLocation26;

public class LocationCompleteListener implements f_2<Location> {

    public final BackgroundLocation26 location;

    public LocationCompleteListener(BackgroundLocation26 location) {
        this.location = location;
    }

    @Override
    public void onComplete(l_2<Location> task) {
        // Only a non-null result replaces lastLocation; otherwise the previous value stays and a
        // debug line is logged.
        if (task.d() && task.b() != null) {
            location.lastLocation = task.b();
        } else {
            Log.d(BackgroundLocation26.TAG, "Failed to get location.");
        }
    }
}

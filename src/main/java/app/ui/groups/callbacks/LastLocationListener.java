package app.ui.groups.callbacks;

import android.location.Location;
import android.util.Log;
import android.view.View;

import c.g.a.a.j.u.b_2;
import c.g.a.c.m.f_2;
import c.g.a.c.m.l_2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.AddRestrictionFragment;

/**
 * Centres the map on the last known device location and records it as the selected point.
 */
public class LastLocationListener implements f_2<Location> {
    private final AddRestrictionFragment fragment;

    public LastLocationListener(AddRestrictionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(l_2<Location> task) {

        // Needs task.d() and a non-null result. A null location is only logged, like any other
        // failure.
        if (task.d() && task.b() != null) {
            // Get the location
            fragment.currentLocation = task.b();

            String coordinates = fragment.currentLocation.getLatitude() + "," + fragment.currentLocation.getLongitude();
            String[] latlng = coordinates.split(",");
            double latitude = Double.parseDouble(latlng[0]);
            double longitude = Double.parseDouble(latlng[1]);
            // This is a static field, so the point is shared with every reader of
            // AddRestrictionFragment.selectedLatLng.
            AddRestrictionFragment.selectedLatLng = new LatLng(latitude, longitude);
            fragment.map.a();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.a(AddRestrictionFragment.selectedLatLng);
            markerOptions.h = true;
            markerOptions.e = fragment.markerIcon;
            fragment.map.a(markerOptions);
            fragment.map.a(b_2.a(AddRestrictionFragment.selectedLatLng, 18.0F));
            // The safety container appears only after a location has been set.
            fragment.safetyContainer.setVisibility(View.VISIBLE);
        } else {
            // Handle the error
            Log.d("TAG", "Failed to get location.");
        }
    }
}

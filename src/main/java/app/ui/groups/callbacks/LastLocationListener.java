/*
 * Takes the device's last known location for AddRestrictionFragment and makes it the selected
 * point. It stores the location on the fragment and writes the static selectedLatLng. It then
 * redraws the map with one draggable marker there, zooms to level 18 and shows the safety
 * container. The fragment's map and marker icon must be ready before the task completes.
 */
package app.ui.groups.callbacks;

import android.location.Location;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.AddRestrictionFragment;

public class LastLocationListener implements OnCompleteListener<Location> {
    private final AddRestrictionFragment fragment;

    public LastLocationListener(AddRestrictionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<Location> task) {

        // Needs task.isSuccessful() and a non-null result. A null location is only logged, like any other
        // failure.
        if (task.isSuccessful() && task.getResult() != null) {
            // Get the location
            fragment.currentLocation = task.getResult();

            // The coordinates pass through text and back. Double.toString never writes a comma, so
            // the split gives two parts and the parsed values equal the originals, e.g. 24.5 and
            // 54.3.
            String coordinates = fragment.currentLocation.getLatitude() + "," + fragment.currentLocation.getLongitude();
            String[] latlng = coordinates.split(",");
            double latitude = Double.parseDouble(latlng[0]);
            double longitude = Double.parseDouble(latlng[1]);
            AddRestrictionFragment.selectedLatLng = new LatLng(latitude, longitude);
            // Clearing first leaves only the new marker on the map.
            fragment.map.clear();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(AddRestrictionFragment.selectedLatLng);
            markerOptions.draggable(true);
            markerOptions.icon(fragment.markerIcon);
            fragment.map.addMarker(markerOptions);
            fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(AddRestrictionFragment.selectedLatLng, 18.0F));
            fragment.safetyContainer.setVisibility(View.VISIBLE);
        } else {
            // Handle the error
            Log.d("TAG", "Failed to get location.");
        }
    }
}

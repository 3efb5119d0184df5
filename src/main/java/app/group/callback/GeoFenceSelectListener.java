package app.group.callback;

import com.symerex.nanogps.model.GeoFenceRestriction;

/**
 * Receives the geofence restriction the user picked.
 */
public interface GeoFenceSelectListener {
    void onRestrictionSelected(GeoFenceRestriction value);

}

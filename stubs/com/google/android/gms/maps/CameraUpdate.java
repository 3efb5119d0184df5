// Stand-in for Google Maps' CameraUpdate (a camera move: a new target, and a zoom or none); not the real SDK.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this move; a NaN zoom keeps the current one. */
    CameraPosition applyTo(CameraPosition camera) {
        return CameraPosition.fromLatLngZoom(target, Float.isNaN(zoom) ? camera.zoom : zoom);
    }
}

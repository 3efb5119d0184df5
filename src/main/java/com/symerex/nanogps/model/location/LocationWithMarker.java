package com.symerex.nanogps.model.location;

import com.google.android.gms.maps.model.Marker;

public class LocationWithMarker extends FirebaseLocationDatabase
{
    public Marker marker;

    /**
     * Copies location, timestamp, user id, speed, battery and mock flag from the given record, which
     * must not be null; marker is kept as given.
     */
    public LocationWithMarker(FirebaseLocationDatabase firebaseLocationDatabase, Marker marker)
    {
        this.setLocation(firebaseLocationDatabase.getLocation());
        this.setTimeStamp(firebaseLocationDatabase.getTimeStamp());
        this.setUserId(firebaseLocationDatabase.getUserId());
        this.setSpeed(firebaseLocationDatabase.getSpeed());
        this.setBatteryLevel(firebaseLocationDatabase.getBatteryLevel());
        this.setMockLocation(firebaseLocationDatabase.isMockLocation());
        this.marker = marker;
    }

    public Marker getMarker() { return marker; }

    public void setMarker(Marker marker) { this.marker = marker; }
}

package com.symerex.nanogps.model.location;

import c.g.a.c.h.i.c_2;

public class LocationWithMarker extends FirebaseLocationDatabase
{
    public c_2 marker;

    /**
     * Copies location, timestamp, user id, speed and battery level from the given record, which
     * must not be null; marker is kept as given.
     */
    public LocationWithMarker(FirebaseLocationDatabase firebaseLocationDatabase, c_2 marker)
    {
        this.setLocation(firebaseLocationDatabase.getLocation());
        this.setTimeStamp(firebaseLocationDatabase.getTimeStamp());
        this.setUserId(firebaseLocationDatabase.getUserId());
        this.setSpeed(firebaseLocationDatabase.getSpeed());
        this.setBatteryLevel(firebaseLocationDatabase.getBatteryLevel());
        this.marker = marker;
    }

    public c_2 getMarker() { return marker; }

    public void setMarker(c_2 marker) { this.marker = marker; }
}

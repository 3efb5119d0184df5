package com.symerex.nanogps.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place the user saved, with its coordinates as text.
 */
public class Place {
    private String name;
    private String lat;
    private String lng;

    public Place(String name, String lat, String lng) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public LatLng returnLatLng() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }
}

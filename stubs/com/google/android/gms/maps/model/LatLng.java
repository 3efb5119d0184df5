// Stand-in for Google Maps' LatLng (a point in degrees); not the real SDK.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable {
    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) { return new LatLng(in.readDouble(), in.readDouble()); }

        @Override
        public LatLng[] newArray(int size) { return new LatLng[size]; }
    };

    public final double latitude;
    public final double longitude;

    /** Latitude is clamped to [-90, 90], longitude wrapped into [-180, 180). */
    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = -180 <= longitude && longitude < 180 ? longitude : ((longitude - 180) % 360 + 360) % 360 - 180;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public boolean equals(Object o) {
        // Coordinates are compared with ==, so 0.0 and -0.0 count as equal here, while the real
        // LatLng compares the bits of each double.
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }

    @Override
    public String toString() { return "lat/lng: (" + latitude + "," + longitude + ")"; }
}

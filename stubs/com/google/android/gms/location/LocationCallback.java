// Stand-in for Google Play services' LocationCallback; not the real SDK.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}

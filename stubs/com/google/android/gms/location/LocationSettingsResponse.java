// Stand-in for Google Play services' LocationSettingsResponse (the settings meet the requests); not the real SDK.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}

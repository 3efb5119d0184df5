// Stand-in for Google Play services' LocationSettingsStatusCodes (RESOLUTION_REQUIRED comes from CommonStatusCodes); not the real SDK.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    private LocationSettingsStatusCodes() {
    }
}

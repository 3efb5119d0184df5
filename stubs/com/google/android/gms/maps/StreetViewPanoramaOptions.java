// Stand-in for Google Maps' StreetViewPanoramaOptions, named only by the Maps binder files (no job uses Street View).
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreetViewPanoramaOptions implements Parcelable {
    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    @Override
    public int describeContents() { return 0; }
}

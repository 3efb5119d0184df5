// Stand-in for the Places SDK's Autocomplete (the intent that opens the place search, and its result); not the real SDK.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String NAME = "places.name";
    static final String LAT_LNG = "places.latLng";

    private Autocomplete() {
    }

    /** The place chosen in AutocompleteActivity, from its result intent. */
    public static Place getPlaceFromIntent(Intent intent) {
        // The place is read from two plain extras written by this package's activity, not from a
        // parcelled Place as in the real SDK.
        LatLng latLng = intent.getParcelableExtra(LAT_LNG);
        return Place.builder().setName(intent.getStringExtra(NAME)).setLatLng(latLng).build();
    }

    /** The mode and fields change nothing here: a place always comes with its name and LatLng. */
    public static class IntentBuilder {
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            if (!Places.isInitialized()) {
                throw new IllegalStateException("Places must be initialized first.");
            }
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}

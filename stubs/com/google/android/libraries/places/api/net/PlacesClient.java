// Stand-in for the Places SDK's PlacesClient (no call of it is used: places are picked through Autocomplete); not the real SDK.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}

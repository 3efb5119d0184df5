// Stand-in for the Places SDK's AutocompleteActivity: searches Android's Geocoder for the typed text; not the real SDK.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A search field (android.R.id.input) and the addresses found (android.R.id.list); a tap on one returns it. */
public class AutocompleteActivity extends Activity {
    private final List<Address> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this);
        EditText query = new EditText(this);
        query.setId(android.R.id.input);
        query.setHint("Search");
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable text) {
                search(text.toString().trim());
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(found.get(position)));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query);
        layout.addView(list);
        setContentView(layout);
    }

    /** The Geocoder searched (for tests, which give it addresses through Robolectric's ShadowGeocoder). */
    public Geocoder getGeocoder() { return geocoder; }

    private void search(String text) {
        if (text.isEmpty()) {
            show(new ArrayList<>());
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        // Geocoder is asked for at most five matches, and they are posted back to the main thread
        // before the list is changed. The real activity queries the Places service instead.
        geocoder.getFromLocationName(text, 5, addresses -> main.post(() -> show(addresses)));
    }

    private void show(List<Address> addresses) {
        found.clear();
        found.addAll(addresses);
        adapter.clear();
        for (Address address : addresses) {
            adapter.add(name(address));
        }
    }

    private void choose(Address address) {
        // The result holds only a name and a LatLng, in the two extras that
        // Autocomplete.getPlaceFromIntent reads back.
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.NAME, name(address))
                .putExtra(Autocomplete.LAT_LNG, new LatLng(address.getLatitude(), address.getLongitude())));
        finish();
    }

    private static String name(Address address) {
        return address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
    }
}

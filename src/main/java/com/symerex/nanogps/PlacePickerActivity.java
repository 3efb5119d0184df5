/*
 * Lets the user choose a location on a Google map and then name it. The map arrives asynchronously
 * in onMapReady, which places a starting marker, listens for long presses and opens the Places
 * autocomplete overlay; the search icon reopens that overlay. A long press, or a place returned to
 * onActivityResult, stores the point in latLng, marks it on the map and reveals the add button.
 * That button opens PlaceNameDialog with the point and finishes the activity once the dialog is
 * dismissed.
 */
package com.symerex.nanogps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import app.dialog.PlaceNameDialog;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PlacePickerActivity extends FragmentActivity implements OnMapReadyCallback {

    public GoogleMap map;
    public Button addPlaceButton;
    public Place place;
    /**
     * Ties the request sent in launchAutocomplete to its result in onActivityResult.
     */
    private static final int AUTOCOMPLETE_REQUEST_CODE = 7000;
    public LatLng latLng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.locator.nanogps.R.layout.activity_place_picker);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(org.locator.nanogps.R.id.map);

        if (mapFragment != null) {
            // The map arrives later through onMapReady. The map field stays null until then.
            mapFragment.getMapAsync(this);
        }

        addPlaceButton = findViewById(org.locator.nanogps.R.id.addPlace_button);
        addPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives whichever point was picked last, whether by search or by
                // long press.
                final PlaceNameDialog placeNameDialog = new PlaceNameDialog(PlacePickerActivity.this,latLng);
                placeNameDialog.setCancelable(true);
                Objects.requireNonNull(placeNameDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                // Any dismissal of the dialog, including a cancel, closes the picker.
                placeNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        PlacePickerActivity.this.finish();
                    }
                });
                placeNameDialog.show();
            }
        });
        String apiKey = getString(org.locator.nanogps.R.string.google_maps_key);
        // Places must be initialized with the key before launchAutocomplete builds its intent.
        Places.initialize(getApplicationContext(), apiKey);

        ImageView locationPickerSearchImageView = findViewById(org.locator.nanogps.R.id.locationPickerSearch_imageButton);
        locationPickerSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlacePickerActivity.onSearchClicked(PlacePickerActivity.this);
            }
        });

    }


    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // Starting view: a marker at latitude -34, longitude 151, removed by map.clear when the
        // user picks a point.
        LatLng sydney = new LatLng(-34, 151);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(sydney);
        markerOptions.title("Marker in Sydney");
        this.map.addMarker(markerOptions);
        this.map.animateCamera(CameraUpdateFactory.newLatLng(sydney));

        this.map.setOnMapLongClickListener(new LongClickListener());
        // The search overlay opens as soon as the map is ready, so the user starts with a search.
        launchAutocomplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the user's selected place from the Intent.
                if (intent != null) {
                    // The returned place carries only the fields requested in launchAutocomplete:
                    // id, name and coordinates.
                    place = Autocomplete.getPlaceFromIntent(intent);
                    latLng = place.getLatLng();
                    // A picker recreated while its search was open gets the result before its map.
                    if (map == null) {
                        addPlaceButton.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Clearing first leaves a single marker, removing the starting one or any
                    // earlier pick.
                    map.clear();
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title(place.getName());
                    map.addMarker(markerOptions);
                    // Zoom 18 frames the chosen place closely, near street level.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 18f));
                    addPlaceButton.setVisibility(View.VISIBLE);


                }
            }
        }
    }

    /**
     * Static bridge that the search icon's listener uses to open the overlay on the given
     * activity.
     */
    public static void onSearchClicked(PlacePickerActivity locationPickerActivity) {
        locationPickerActivity.launchAutocomplete();
    }

    /**
     * Requests only the fields onActivityResult reads. OVERLAY shows the search above the map
     * instead of full screen.
     */
    public final void launchAutocomplete() {
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields).build(this);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    /**
     * A long press picks the pressed point: it is marked alone on the map and can be saved.
     */
    public class LongClickListener implements GoogleMap.OnMapLongClickListener {
        @Override
        public void onMapLongClick(LatLng point) {
            // The pressed point replaces any searched place as the one handed to the dialog; the
            // place field itself is left unchanged.
            latLng = point;
            map.clear();
            map.addMarker(new MarkerOptions().position(point));
            map.animateCamera(CameraUpdateFactory.newLatLng(point));
            addPlaceButton.setVisibility(View.VISIBLE);
        }
    }
}

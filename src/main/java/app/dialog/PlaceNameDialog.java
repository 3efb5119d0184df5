/*
 * Collects a name for a map position and sends it to the server as a new place. The constructor
 * inflates the layout and wires the add button. A click checks the name, builds a Place from it
 * and the latitude and longitude as strings, and enqueues the add call for the current
 * AppUtils.userId. The reply goes to PlaceAddCallback, which dismisses this dialog only when the
 * server answers OK.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.network.api.PlaceService;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.symerex.nanogps.model.Place;

import java.util.Objects;

import org.locator.nanogps.R;

/**
 * The type Place name dialog.
 */
public class PlaceNameDialog extends Dialog {

    public TextInputEditText placeNameInput;
    public TextInputLayout placeNameLayout;


    /**
     * Instantiates a new Place name dialog.
     *
     * @param context the context
     * @param latLng  the lat lng
     */
    public PlaceNameDialog(Context context, LatLng latLng) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_place_name_picker);
        placeNameInput = findViewById(R.id.placeName_textInputEditText);
        placeNameLayout = findViewById(R.id.placeName_textInputLayout);
        Button addPlaceButton = findViewById(R.id.addPlaceWithName_button);
        addPlaceButton.setClickable(true);
        addPlaceButton.setFocusable(true);
        addPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name sends nothing, and the dialog stays open with no error shown.
                placeNameLayout.setErrorEnabled(false);
                // Only an exactly empty string is rejected; a name made of spaces passes.
                boolean validPlaceName = placeNameInput.getText() != null && !placeNameInput.getText().toString().equals("");
                if (validPlaceName) {
                    // The coordinates are sent as String.valueOf of the doubles, e.g. 48.8566
                    // becomes "48.8566", while very small values use exponent form such as
                    // "1.0E-5".
                    Place place = new Place(Objects.requireNonNull(placeNameInput.getText()).toString(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                    addPlace(PlaceNameDialog.this, place);
                }
            }
        });
    }

    private void addPlace(final PlaceNameDialog dialog, Place place) {
        // Enqueued asynchronously, so this returns at once and the dialog stays open until
        // PlaceAddCallback dismisses it on an OK reply.
        RetrofitClient.getRetrofit().create(PlaceService.class).addPlace(AppUtils.userId, place.getName(), place.getLat(), place.getLng()).enqueue(new PlaceAddCallback(dialog));
    }
}

package app.dialog;

import android.widget.Toast;

import m.c0;
import m.d_2;
import m.f_2;

import org.locator.nanogps.R;

/**
 * Reports the outcome of adding a place and dismisses the dialog only when the add succeeds.
 */
public class PlaceAddCallback implements f_2<String> {
    public final PlaceNameDialog dialog;

    public PlaceAddCallback(PlaceNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(d_2<String> call, c0<String> response) {
        if (response.b() && response.a() == 200) {
            // Only "OK", in any case, counts as success. Any other text is toasted and the dialog
            // stays open, and a reply failing the 200 check shows nothing.
            if (response.b != null && response.b.equalsIgnoreCase("OK")) {
                Toast.makeText(dialog.getContext(), dialog.getContext().getResources().getString(R.string.placeAddedSuccessfully), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                Toast.makeText(dialog.getContext(), response.b, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void a(d_2<String> call, Throwable error) {
        // A failed call shows a fixed message and leaves the dialog open.
        Toast.makeText(dialog.getContext(), "Internal Error", Toast.LENGTH_SHORT).show();
    }
}

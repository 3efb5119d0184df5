/*
 * Handles the server's reply to adding a named place. A 200 with body "OK", matched ignoring case,
 * shows a success toast and closes the dialog. Any other 200 body is shown as a toast and leaves
 * the dialog open for another try. A network failure shows a fixed error toast.
 */
package app.dialog;

import android.widget.Toast;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class PlaceAddCallback implements Callback<String> {
    public final PlaceNameDialog dialog;

    public PlaceAddCallback(PlaceNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful() && response.code() == 200) {
            if (response.body() != null && response.body().equalsIgnoreCase("OK")) {
                Toast.makeText(dialog.getContext(), dialog.getContext().getResources().getString(R.string.placeAddedSuccessfully), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                Toast.makeText(dialog.getContext(), response.body(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable error) {
        Toast.makeText(dialog.getContext(), "Internal Error", Toast.LENGTH_SHORT).show();
    }
}

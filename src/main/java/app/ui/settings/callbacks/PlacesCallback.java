/*
 * Loads the places list for PlacesFragment. On a 200 reply with at least one place, it builds a
 * new PlaceAdapter over the returned list and attaches it with the fragment's layout manager. An
 * empty or null list leaves the view unchanged, and a 408 status shows a timeout error dialog. A
 * network failure shows an error dialog with the exception's message, and the loading dialog
 * closes in every case.
 */
package app.ui.settings.callbacks;

import app.adapter.PlaceAdapter;
import app.dialog.LoadingDialog;
import app.util.AppUtils;

import com.symerex.nanogps.fragment.settingFragments.PlacesFragment;
import com.symerex.nanogps.model.Place;

import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class PlacesCallback implements Callback<List<Place>> {
    private final PlacesFragment fragment;
    private final LoadingDialog progressDialog;

    public PlacesCallback(PlacesFragment fragment, LoadingDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFailure(Call<List<Place>> call, Throwable t) {
        progressDialog.dismiss();
        AppUtils.showErrorDialog(fragment.context, t.getMessage(), fragment.getFragmentManager());
    }

    @Override
    public void onResponse(Call<List<Place>> call, Response<List<Place>> response) {
        progressDialog.dismiss();
        if (response.isSuccessful()) {
            if (response.code() == 200) {
                if (response.body() != null && response.body().size() > 0) {
                    PlaceAdapter mPlaceAdapter = new PlaceAdapter(fragment.context, response.body());
                    fragment.placesList.setLayoutManager(fragment.layoutManager);
                    fragment.placesList.setHasFixedSize(true);
                    fragment.placesList.setAdapter(mPlaceAdapter);
                    fragment.placesList.invalidate();
                }
            }
        }
        // Checked outside the success branch because a 408 is never successful; other failing
        // statuses show nothing.
        if (response.code() == 408) {
            AppUtils.showErrorDialog(fragment.context, fragment.context.getResources().getString(R.string.connection_time_out), fragment.getFragmentManager());
        }
    }
}

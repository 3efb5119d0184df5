package app.location.callback;

import com.symerex.nanogps.service.location.BackgroundLocation26;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Keeps nothing from the service argument; failures are dropped without logging or retry.
 */
public class VoidResponseCallback implements Callback<Void> {
    public VoidResponseCallback(BackgroundLocation26 service) {
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
            response.code();
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
    }
}

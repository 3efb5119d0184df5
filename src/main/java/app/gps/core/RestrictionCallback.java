package app.gps.core;

import com.symerex.nanogps.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the user's speed limit (km/h, 0 for none), which the location service checks against.
 */
public class RestrictionCallback implements Callback<Float> {
    public final MainActivity activity;

    public RestrictionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Float> call, Response<Float> response) {
        if (response.body() != null) {
            MainActivity.speed = response.body();
        }
    }

    @Override
    public void onFailure(Call<Float> call, Throwable t) {
    }
}

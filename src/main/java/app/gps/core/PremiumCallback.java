package app.gps.core;

import app.util.PreferenceStore;

import com.symerex.nanogps.MainActivity;
import com.symerex.nanogps.model.payment.IsPremiumModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores the refreshed premium and trial flags as the splash screen does.
 */
public class PremiumCallback implements Callback<IsPremiumModel> {
    public final MainActivity activity;

    public PremiumCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IsPremiumModel> call, Response<IsPremiumModel> response) {
        IsPremiumModel status = response.body();
        if (status != null) {
            if (status.isPremium()) {
                PreferenceStore.savePremium(activity, true);
                PreferenceStore.saveTrailer(activity, status.isTrailer());
            } else if (status.isTrailer()) {
                PreferenceStore.savePremium(activity, false);
                PreferenceStore.saveTrailer(activity, true);
            } else {
                PreferenceStore.savePremium(activity, false);
                PreferenceStore.saveTrailer(activity, false);
            }
        }
    }

    @Override
    public void onFailure(Call<IsPremiumModel> call, Throwable t) {
    }
}

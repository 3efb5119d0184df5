package app.gps.core;

import app.util.AppUtils;
import app.util.PreferenceStore;

import com.symerex.nanogps.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Remembers the push token the server now has, so it is sent once.
 */
public class FirebaseTokenCallback implements Callback<Void> {
    public final MainActivity activity;

    public FirebaseTokenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
            AppUtils.sentFirebaseToken = PreferenceStore.getFirebaseToken(activity);
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
    }
}

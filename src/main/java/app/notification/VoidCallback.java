package app.notification;

import com.symerex.nanogps.notification.MyFirebaseMessagingService;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Keeps nothing from the service argument and drops failures without logging or retry.
 */
public class VoidCallback implements Callback<Void> {

    public VoidCallback(MyFirebaseMessagingService service) {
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

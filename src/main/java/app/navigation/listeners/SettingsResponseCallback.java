/*
 * Reports the outcome of a settings request with a toast. A transport failure, or a 200 reply
 * whose body is anything other than "ok" in any letter case, shows the generic error message.
 */
package app.navigation.listeners;

import android.widget.Toast;

import com.symerex.nanogps.fragment.NavigationSettingsFragment;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class SettingsResponseCallback implements Callback<String> {

    public final NavigationSettingsFragment fragment;

    public SettingsResponseCallback(NavigationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Toast.makeText(
            fragment.context,
            fragment.context.getResources().getString(R.string.somethingWentWrong),
            Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful() && response.code() == 200) {
            // Example: a body of "OK" stays silent, while "error" shows the toast. A null body or
            // a non-200 reply shows nothing.
            if (response.body() != null && !response.body().equalsIgnoreCase("ok")) {
                Toast.makeText(
                    fragment.context,
                    fragment.context.getResources().getString(R.string.somethingWentWrong),
                    Toast.LENGTH_SHORT
                ).show();
            }
        }
    }


}

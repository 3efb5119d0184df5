package app.navigation.listeners;

import android.widget.Toast;

import com.symerex.nanogps.fragment.NavigationSettingsFragment;

import m.c0;
import m.d_2;
import m.f_2;

import org.locator.nanogps.R;

public class SettingsResponseCallback implements f_2<String> {

    public final NavigationSettingsFragment fragment;

    public SettingsResponseCallback(NavigationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(d_2<String> call, Throwable t) {
        Toast.makeText(
            fragment.context,
            fragment.context.getResources().getString(R.string.somethingWentWrong),
            Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public void a(d_2<String> call, c0<String> response) {
        if (response.b() && response.a() == 200) {
            // Any body other than "ok", in any letter case, counts as a failure. A null body shows
            // nothing.
            if (response.b != null && !response.b.equalsIgnoreCase("ok")) {
                Toast.makeText(
                    fragment.context,
                    fragment.context.getResources().getString(R.string.somethingWentWrong),
                    Toast.LENGTH_SHORT
                ).show();
            }
        }
    }


}

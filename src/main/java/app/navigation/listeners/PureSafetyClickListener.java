/*
 * Click handler that makes the clicked view fully opaque; the fragment given to the constructor is
 * not stored.
 */
package app.navigation.listeners;

import android.view.View;

import com.symerex.nanogps.fragment.NavigationSafetyFragmentPure;

public class PureSafetyClickListener implements View.OnClickListener {

    public PureSafetyClickListener(NavigationSafetyFragmentPure fragment) {

    }

    @Override
    public void onClick(View v) {
        v.setAlpha(1);
    }

}

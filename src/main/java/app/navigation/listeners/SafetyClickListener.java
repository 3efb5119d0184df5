/*
 * Click handler that makes the clicked view fully opaque; the fragment given to the constructor is
 * not stored.
 */
package app.navigation.listeners;

import android.view.View;

import com.symerex.nanogps.fragment.NavigationSafetyFragment;

public class SafetyClickListener implements View.OnClickListener {

    public SafetyClickListener(NavigationSafetyFragment fragment) {

    }

    @Override
    public void onClick(View v) {
        v.setAlpha(1);
    }
}

/*
 * Click handler that makes the clicked view fully opaque; the fragment passed in is not kept.
 */
package app.ui.listener;

import android.view.View;

import com.symerex.nanogps.fragment.settingFragments.packagesFragments.PackagesFragment;

public class AlphaClickListener implements View.OnClickListener {

    public AlphaClickListener(PackagesFragment fragment) {
    }

    @Override
    public void onClick(View view) {
        view.setAlpha(1f);
    }
}

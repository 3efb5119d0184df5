package app.gps.core;

import android.os.Bundle;

import androidx.navigation.Navigation;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.symerex.nanogps.MainActivity;

import org.locator.nanogps.R;

/**
 * Opens the join screen with the group code of an invite link that reached the main screen.
 */
public class DynamicLinkListener implements OnSuccessListener<PendingDynamicLinkData> {
    public final MainActivity activity;

    public DynamicLinkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
        if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
            String link = pendingDynamicLinkData.getLink().toString();
            Bundle bundle = new Bundle();
            // The code is the text after the last '=', as on the splash screen.
            bundle.putString("dynCode", link.substring(link.lastIndexOf("=") + 1));
            Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.joinGroupFragment, bundle);
        }
    }
}

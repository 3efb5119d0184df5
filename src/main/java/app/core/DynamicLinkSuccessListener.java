package app.core;

import android.net.Uri;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.symerex.nanogps.LoginActivity;

/**
 * Keeps the group code of an invite link that opened the login screen, for the join screen.
 */
public class DynamicLinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {
    public final LoginActivity activity;

    public DynamicLinkSuccessListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
        if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
            Uri deepLink = pendingDynamicLinkData.getLink();
            String link = deepLink.toString();
            // The code is the text after the last '=', as on the splash screen.
            AppUtils.pendingJoinCode = link.substring(link.lastIndexOf("=") + 1);
        }
    }
}

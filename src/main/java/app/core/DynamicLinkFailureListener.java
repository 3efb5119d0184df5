package app.core;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.symerex.nanogps.LoginActivity;

/**
 * Logs an invite link that could not be read on the login screen.
 */
public class DynamicLinkFailureListener implements OnFailureListener {
    public final LoginActivity activity;

    public DynamicLinkFailureListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w(LoginActivity.TAG, "getDynamicLink:onFailure", e);
    }
}

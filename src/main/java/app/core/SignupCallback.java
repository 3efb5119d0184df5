package app.core;

import app.dialog.LoadingDialog;

import com.symerex.nanogps.SignupNewActivity;

/**
 * Handles the Facebook reply on the sign-up screen, as on the login screen.
 */
public class SignupCallback extends FacebookLoginCallback {

    public SignupCallback(SignupNewActivity activity, LoadingDialog loadingDialog, String id, String name, String email, String imageUrl) {
        super(activity, loadingDialog, id, name, email, imageUrl);
    }
}

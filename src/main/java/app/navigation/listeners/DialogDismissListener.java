/*
 * Stateless dismiss listener that, when a dialog it is attached to closes, also dismisses the
 * shared progress dialog held in AppUtils.
 */
package app.navigation.listeners;

import android.content.DialogInterface;

import app.util.AppUtils;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    /**
     * A single shared instance serves every dialog, since the listener holds no state.
     */
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    private DialogDismissListener() {

    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AppUtils.progressDialog.dismiss();
    }


}

/*
 * Shared Runnable that dismisses AppUtils.infoDialog; PackagesTrialCallback posts it when the
 * trial reply is not true.
 */
package app.ui.listener;

import app.util.AppUtils;

public final class DismissSignInDialog implements Runnable {

    public static final DismissSignInDialog instance = new DismissSignInDialog();

    private DismissSignInDialog() {
    }

    @Override
    public final void run() {
        AppUtils.infoDialog.dismiss();
    }
}

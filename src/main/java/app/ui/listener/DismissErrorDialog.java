/*
 * Shared Runnable that dismisses AppUtils.infoDialog; PackagesTrialCallback posts it when the
 * trial request fails.
 */
package app.ui.listener;

import app.util.AppUtils;

public final class DismissErrorDialog implements Runnable {

    public static final DismissErrorDialog instance = new DismissErrorDialog();

    private DismissErrorDialog() {
    }

    @Override
    public final void run() {
        AppUtils.infoDialog.dismiss();
    }

}

/*
 * Shared Runnable that dismisses AppUtils.infoDialog; PackagesTrialCallback posts it when the
 * trial reply is true.
 */
package app.ui.listener;

import app.util.AppUtils;

public final class DismissRetryDialog implements Runnable {

    public static final DismissRetryDialog instance = new DismissRetryDialog();

    private DismissRetryDialog() {
    }

    @Override
    public final void run() {
        AppUtils.infoDialog.dismiss();
    }

}

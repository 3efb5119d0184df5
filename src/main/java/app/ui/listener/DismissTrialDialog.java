/*
 * Shared Runnable that dismisses AppUtils.warningDialog; PackagesTrialCallback posts it 3000 ms
 * after a failed request.
 */
package app.ui.listener;

import app.util.AppUtils;

public final class DismissTrialDialog implements Runnable {

    public static final DismissTrialDialog instance = new DismissTrialDialog();

    private DismissTrialDialog() {
    }

    @Override
    public final void run() {
        AppUtils.warningDialog.dismiss();
    }

}

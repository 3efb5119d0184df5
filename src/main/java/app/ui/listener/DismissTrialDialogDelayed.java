/*
 * Shared Runnable that dismisses AppUtils.warningDialog; PackagesTrialCallback posts it 3000 ms
 * after the trial is refused.
 */
package app.ui.listener;

import app.util.AppUtils;

public final class DismissTrialDialogDelayed implements Runnable {

    public static final DismissTrialDialogDelayed instance = new DismissTrialDialogDelayed();

    private DismissTrialDialogDelayed() {
    }

    @Override
    public final void run() {
        AppUtils.warningDialog.dismiss();
    }

}

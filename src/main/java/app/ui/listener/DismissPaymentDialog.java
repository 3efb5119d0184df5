/*
 * Shared Runnable that dismisses AppUtils.confirmDialog; PackagesTrialCallback posts it 3100 ms
 * after a granted trial.
 */
package app.ui.listener;

import app.util.AppUtils;

public final class DismissPaymentDialog implements Runnable {

    public static final DismissPaymentDialog instance = new DismissPaymentDialog();

    private DismissPaymentDialog() {
    }

    @Override
    public final void run() {
        AppUtils.confirmDialog.dismiss();
    }

}

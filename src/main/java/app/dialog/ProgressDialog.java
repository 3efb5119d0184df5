package app.dialog;

import android.app.Dialog;
import android.content.Context;

import org.locator.nanogps.R;

/**
 * A progress spinner kept in AppUtils.progressDialog while a longer job runs.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_progress);
    }
}

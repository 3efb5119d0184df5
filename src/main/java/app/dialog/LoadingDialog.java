package app.dialog;

import android.app.Dialog;
import android.content.Context;

import org.locator.nanogps.R;

/**
 * A busy spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
    }
}

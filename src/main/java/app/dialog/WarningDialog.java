package app.dialog;

import android.app.Dialog;
import android.content.Context;

import org.locator.nanogps.R;

/**
 * The notice that the free trial was refused or could not be requested.
 */
public class WarningDialog extends Dialog {

    public WarningDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_warning);
    }
}

package app.dialog;

import android.app.Dialog;
import android.content.Context;

import org.locator.nanogps.R;

/**
 * The notice that the free trial was granted.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_confirm);
    }
}

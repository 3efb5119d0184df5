package app.dialog;

import android.app.Dialog;
import android.content.Context;

import org.locator.nanogps.R;

/**
 * A "please wait" notice shown while the free trial is requested.
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_info);
    }
}

/*
 * Handles the reply to a free-trial request from PackagesFragment. Each outcome posts a dismissal
 * of AppUtils.infoDialog 100 ms ahead and then attaches a dismiss listener to it. The next dialog
 * therefore appears only after that one closes, and a further posted Runnable dismisses it in
 * turn. A body of true, in any case, grants the trial. A network failure or any other reply shows
 * the warning dialog instead.
 */
package app.ui.listener;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.PreferenceStore;

import com.symerex.nanogps.fragment.settingFragments.packagesFragments.PackagesFragment;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class PackagesTrialCallback implements Callback<String> {
    private final PackagesFragment fragment;

    public PackagesTrialCallback(PackagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The posted dismissal runs only after this method returns, so the listener attached below
        // is already in place when the dialog closes.
        new Handler().postDelayed(DismissErrorDialog.instance, 100);
        AppUtils.infoDialog.setOnDismissListener(dialog -> {
            AppUtils.warningDialog = AppUtils.showWarningDialog(fragment.context);
            new Handler().postDelayed(DismissTrialDialog.instance, 3000);
        });
        Toast.makeText(fragment.context, "Try Later", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.body() != null && response.body().equalsIgnoreCase("true")) {
            new Handler().postDelayed(DismissRetryDialog.instance, 100);
            AppUtils.infoDialog.setOnDismissListener(dialog -> {
                AppUtils.confirmDialog = AppUtils.showConfirmDialog(fragment.context);
                new Handler().postDelayed(DismissPaymentDialog.instance, 3100);
                fragment.trailerButton.setVisibility(View.GONE);
            });
            fragment.alertDialog = new AlertDialog.Builder(fragment.context, R.style.AlertDialogCustom)
                    .setTitle("Free Trailer")
                    .setMessage("Enjoy free trailer for ")
                    .setIcon(R.drawable.ic_gift)
                    .setPositiveButton("Done", PackagesFragment::dismissDialog)
                    .create();
            fragment.alertDialog.show();
            // The trial flag is saved and the packages reload at once, while the dialogs are still
            // cycling.
            PreferenceStore.saveTrailer(fragment.context, true);
            fragment.loadPackages(fragment.countryCode);
        } else {
            // Also reached for a null body or an error status, since only the body is checked.
            new Handler().postDelayed(DismissSignInDialog.instance, 100);
            AppUtils.infoDialog.setOnDismissListener(dialog -> {
                AppUtils.warningDialog = AppUtils.showWarningDialog(fragment.context);
                new Handler().postDelayed(DismissTrialDialogDelayed.instance, 3000);
            });
        }
    }
}

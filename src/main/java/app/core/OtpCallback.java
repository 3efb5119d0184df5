package app.core;

import android.widget.Toast;

import app.util.AppUtils;

import com.symerex.nanogps.JoinGroupActivity;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the join-group reply for JoinGroupActivity, as the join screen reads it: "msg1" and
 * "msg3" joined, "msg2" and "msg5" an invalid code, "msg4" an error, "msg6" a full group.
 */
public class OtpCallback implements Callback<String> {
    public final JoinGroupActivity activity;

    public OtpCallback(JoinGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        activity.progressDialog.dismiss();
        String body = response.body();
        if (!response.isSuccessful() || body == null) return;
        if (body.equalsIgnoreCase("msg1") || body.equalsIgnoreCase("msg3")) {
            Toast.makeText(activity, R.string.groupJoined, Toast.LENGTH_SHORT).show();
            // The cached joined groups are cleared, so the joined page loads the new group.
            AppUtils.selectedGroups = null;
            activity.finish();
        } else if (body.equalsIgnoreCase("msg2") || body.equalsIgnoreCase("msg5")) {
            AppUtils.showErrorDialog(activity, activity.getString(R.string.invalidCode), activity.getSupportFragmentManager());
        } else if (body.equalsIgnoreCase("msg4")) {
            AppUtils.showErrorDialog(activity, activity.getString(R.string.somethingWentWrong), activity.getSupportFragmentManager());
        } else if (body.equalsIgnoreCase("msg6")) {
            AppUtils.showErrorDialog(activity, activity.getString(R.string.userAlreadyHasMaxMembers), activity.getSupportFragmentManager());
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        activity.progressDialog.dismiss();
        AppUtils.showErrorDialog(activity, t.getMessage(), activity.getSupportFragmentManager());
    }
}

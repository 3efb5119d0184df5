/*
 * Handles the server's reply to a code-verification call: it closes the loading dialog, reads the
 * body as a numeric user id, stores it in preferences and in AppUtils.userId, and then sends the
 * user into a fresh task. The destination comes from two preference flags checked in order. The
 * first-time flag leads to IntroActivity and is cleared at once; otherwise the policy flag picks
 * MainActivity or RequireActivity. When the calling activity is the sign-up screen, a profile edit
 * whose reply is ignored is queued before navigation.
 */
package app.core;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.LoadingDialog;
import app.network.api.UserService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.symerex.nanogps.IntroActivity;
import com.symerex.nanogps.MainActivity;
import com.symerex.nanogps.RequireActivity;
import com.symerex.nanogps.SignupNewActivity;
import com.symerex.nanogps.model.enums.EditProfileEnum;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class CodeVerifyCallback implements Callback<String> {

    public final AppCompatActivity activity;
    public final LoadingDialog loadingDialog;

    public CodeVerifyCallback(AppCompatActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Dismissed first so the dialog closes on every reply, including a null body or a body
        // that fails to parse.
        loadingDialog.dismiss();
        if (response.body() != null) {
            try {
                // parseInt throws NumberFormatException for a non-numeric body such as an error
                // message. The catch below turns that into a toast and skips storing and
                // navigation. Parsing and re-stringifying also normalises the id, e.g. "0042"
                // becomes "42".
                int userId = Integer.parseInt(response.body());

                PreferenceStore.saveUserId(activity, String.valueOf(userId));
                PreferenceStore.saveRememberMe(activity, true);
                // Kept in memory as well as in preferences because the profile edit below reads
                // AppUtils.userId.
                AppUtils.userId = String.valueOf(userId);
                // The sign-up call carries no name: the full name typed on the sign-up screen goes to
                // the new account's profile, where the chat also reads it. A Facebook sign-in from
                // that screen brings its own name.
                if (activity instanceof SignupNewActivity && !(this instanceof FacebookLoginCallback)) {
                    RetrofitClient.getRetrofit().create(UserService.class).editProfile(AppUtils.userId, EditProfileEnum.name, String.valueOf(((SignupNewActivity) activity).fullNameInput.getText()))
                            .enqueue(new Callback<String>() {
                                // Both outcomes are ignored, so a failed name update neither
                                // blocks nor undoes the navigation below.
                                @Override public void onResponse(Call<String> call, Response<String> reply) { }
                                @Override public void onFailure(Call<String> call, Throwable error) { }
                            });
                }

                if (PreferenceStore.isFirstTime(activity)) {
                    // Cleared before the intro starts, so the next verification goes straight to
                    // the policy check.
                    PreferenceStore.saveFirstTime(activity, false);
                    // The three flags clear the existing back stack, so Back cannot return to the
                    // activity that ran the verification.
                    activity.startActivity(new Intent(activity, IntroActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    if (PreferenceStore.isPolicyAccepted(activity)) {
                        activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        activity.startActivity(new Intent(activity, RequireActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }
            } catch (Exception ignored) {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable error) {
        // A network failure only closes the dialog; nothing is stored and no message is shown.
        loadingDialog.dismiss();
    }
}

/*
 * Applies a group rename once the server accepts it. The name given at construction is written
 * into setting.group only when a 200 reply reads ok in any case, so the model stays unchanged
 * until then. The progressDialog held by GroupSetting is dismissed on every outcome.
 */
package app.group.callbacks;

import android.widget.Toast;

import com.symerex.nanogps.fragment.groupsFragments.GroupSetting;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class GroupNameUpdateCallback implements Callback<String> {

    public final GroupSetting setting;
    /**
     * The requested name, held until the reply arrives.
     */
    public final String name;

    public GroupNameUpdateCallback(GroupSetting setting, String name) {
        this.setting = setting;
        this.name = name;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        setting.progressDialog.dismiss();

        if(response.isSuccessful() && response.code() == 200){
            if(response.body() == null) return;

            if (response.body().equalsIgnoreCase("ok")) {
                setting.group.setName(this.name);
                // Read back from the model, so the label and setting.group show the same name.
                setting.groupNameText.setText(setting.group.getName());
                Toast.makeText(setting.context, setting.context.getResources().getString(R.string.groupNameUpdated), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(setting.context, setting.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // On failure the old name stays in both the model and the label.
        setting.progressDialog.dismiss();
        Toast.makeText(setting.context, setting.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
    }
}

/*
 * Handles the Retrofit reply listing groups for the map screen. A successful, non-empty list is
 * stored in AppUtils.newGroups and shown through a MapGroupAdapter in a vertical list, and the
 * groups card is made visible. Failures and empty lists leave the screen unchanged.
 */
package app.navigation.listeners;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MapGroupAdapter;
import app.util.AppUtils;

import com.symerex.nanogps.fragment.NavigationMapFragment;
import com.symerex.nanogps.model.NewGroups;

import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class GroupsResponseCallback implements Callback<List<NewGroups>> {

    public final NavigationMapFragment fragment;

    public GroupsResponseCallback(NavigationMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<List<NewGroups>> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<List<NewGroups>> call, Response<List<NewGroups>> response) {
        // isSuccessful accepts any 2xx code; the extra check narrows this to exactly 200, so a 204
        // reply is ignored.
        if (response.isSuccessful() && response.code() == 200) {
            if (response.body() != null && response.body().size() > 0) {
                // The adapter receives this same list, so the AppUtils field and the adapter share
                // it.
                AppUtils.newGroups = response.body();
                MapGroupAdapter groupAdapter = new MapGroupAdapter(
                    fragment.getContext(),
                    AppUtils.newGroups,
                    fragment
                );
                fragment.groupsRecyclerView.setAdapter(groupAdapter);
                fragment.groupsRecyclerView.setHasFixedSize(true);
                fragment.groupsRecyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(),
                    RecyclerView.VERTICAL, false));
                fragment.groupsCard.setVisibility(View.VISIBLE);
            }
        }
    }


}

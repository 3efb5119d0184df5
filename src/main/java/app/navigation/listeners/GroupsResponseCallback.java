package app.navigation.listeners;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MapGroupAdapter;
import app.util.AppUtils;

import com.symerex.nanogps.fragment.NavigationMapFragment;
import com.symerex.nanogps.model.NewGroups;

import java.util.List;

import m.c0;
import m.d_2;
import m.f_2;

public class GroupsResponseCallback implements f_2<List<NewGroups>> {

    public final NavigationMapFragment fragment;

    public GroupsResponseCallback(NavigationMapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A failed call changes nothing, so the card keeps whatever it showed before.
     */
    @Override
    public void a(d_2<List<NewGroups>> call, Throwable t) {

    }

    @Override
    public void a(d_2<List<NewGroups>> call, c0<List<NewGroups>> response) {
        if (response.b() && response.a() == 200) {
            // A null or empty list leaves AppUtils.newGroups and the card as they were. The card
            // is made visible only once an adapter is attached.
            if (response.b != null && response.b.size() > 0) {
                // The adapter is built on this same list instance, now stored in
                // AppUtils.newGroups.
                AppUtils.newGroups = response.b;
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

/*
 * On a tap on a map group row, records the chosen position and group name in AppUtils' shared
 * static fields. It then asks UserService for that group's members, with a UsersResponseCallback
 * that delivers them to the adapter's map fragment, and finally redraws the adapter so its bind
 * code moves the check mark.
 */
package app.adapter;

import android.view.View;

import app.navigation.listeners.UsersResponseCallback;
import app.util.AppUtils;
import app.util.RetrofitClient;

import app.network.api.UserService;

import com.symerex.nanogps.fragment.NavigationMapFragment;

public class GroupClickListener implements View.OnClickListener{

    public final MapGroupAdapter adapter;
    public final int position;



    public GroupClickListener(MapGroupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        AppUtils.selectedGroupPosition = position;
        AppUtils.selectedGroupName = adapter.groups.get(position).getNameGroup();
        NavigationMapFragment fragment = adapter.mapFragment;
        String groupId = adapter.groups.get(position).getGroupId();
        // Request the users of the chosen group; the result goes to the map fragment.
        RetrofitClient.getRetrofit().create(UserService.class)
                .getUserMembers(AppUtils.userId, groupId)
                .enqueue(new UsersResponseCallback(fragment));
        // A full rebind is needed, not just this row, because the previously selected row must
        // also hide its check mark.
        adapter.notifyDataSetChanged();


    }
}

/*
 * Lists NewGroups on the map screen with name, Picasso-loaded image and a check mark on the row
 * whose position equals AppUtils.selectedGroupPosition. Each bind attaches a fresh
 * GroupClickListener holding this adapter and the row's position. That listener reads groups and
 * mapFragment from here, updates the shared selection, and calls notifyDataSetChanged so the check
 * mark moves.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.symerex.nanogps.fragment.NavigationMapFragment;
import com.symerex.nanogps.model.NewGroups;

import java.util.List;

import org.locator.nanogps.R;

public class MapGroupAdapter extends RecyclerView.Adapter<MapGroupAdapter.MapGroupViewHolder> {

    public Context context;
    public List<NewGroups> groups;
    /**
     * Passed on to GroupClickListener, which hands it to the callback that receives the group's
     * members.
     */
    public final NavigationMapFragment mapFragment;


    public MapGroupAdapter(Context context, List<NewGroups> groups, NavigationMapFragment mapFragment) {
        this.context = context;
        this.groups = groups;
        this.mapFragment = mapFragment;

    }



    @NonNull
    @Override
    public MapGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        int itemLayout = R.layout.item_group_on_map;
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);

        return new MapGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MapGroupViewHolder holder, int position) {
        holder.nameView.setText(groups.get(position).getNameGroup());

        RequestCreator result = Picasso.get().load(groups.get(position).getImgGroup());
        result.config(Bitmap.Config.RGB_565);
        result.into(holder.groupImage, null);

        // Selection lives in a static shared field, not in the adapter, so it persists across
        // adapter instances that read the same field.
        if (AppUtils.selectedGroupPosition == position)
            holder.checkImage.setVisibility(View.VISIBLE);
        else
            holder.checkImage.setVisibility(View.INVISIBLE);

        // Set on every bind because the listener captures the position; a recycled holder gets a
        // new listener with its new position.
        holder.itemView.setOnClickListener(new GroupClickListener(this, position));


    }


    @Override
    public int getItemCount() {
        return groups.size();
    }



    /**
     * Static because it only looks up views and needs no adapter fields.
     */
    public static class MapGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView groupImage;
        public ImageView checkImage;

        public MapGroupViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.groupName_textView);
            groupImage = itemView.findViewById(R.id.groupImage_onTopSheet);
            checkImage = itemView.findViewById(R.id.check_group);


        }

    }
}

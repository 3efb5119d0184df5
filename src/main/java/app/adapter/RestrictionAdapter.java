/*
 * Lists GeoFenceRestriction entries, each showing its place name, its distance labelled in meters,
 * and an address derived from its stored point. The point is parsed from a "lat,lon" string into a
 * LatLng for AppUtils.getAddressFromLatLng. Each row's delete button hands that restriction to a
 * GeoFenceSelectListener; removing it from the list and refreshing the adapter is left to the
 * listener's owner.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.google.android.gms.maps.model.LatLng;
import com.symerex.nanogps.model.GeoFenceRestriction;

import app.group.callback.GeoFenceSelectListener;

import java.util.List;

import org.locator.nanogps.R;

public class RestrictionAdapter extends RecyclerView.Adapter<RestrictionAdapter.RestrictionViewHolder> {

    public Context context;
    public List<GeoFenceRestriction> restrictions;
    public GeoFenceSelectListener listener;

    /**
     * The list comes first here, unlike the other adapters, which take context first.
     */
    public RestrictionAdapter(List<GeoFenceRestriction> restrictions, Context context, GeoFenceSelectListener listener) {
        this.restrictions = restrictions;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RestrictionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int itemLayout = R.layout.item_restriction;
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        RestrictionViewHolder viewHolder = new RestrictionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RestrictionViewHolder holder, int position) {

        // The distance is stored as text and suffixed for display: "150" becomes "150 meters".
        holder.distanceView.setText(restrictions.get(position).getDistance().concat(" meters"));
        holder.nameView.setText(restrictions.get(position).getPlace());

        String point = restrictions.get(position).getPoint();
        // Expects "lat,lon": "41.5,2.1" splits into "41.5" and "2.1", giving latitude 41.5 and
        // longitude 2.1. Double.valueOf trims surrounding spaces, so "41.5, 2.1" also parses. A
        // point with no comma throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String [] pointArray = point.split(",");

        double lat = Double.valueOf(pointArray[0]);
        double lon = Double.valueOf(pointArray[1]);

        LatLng latLng = new LatLng(lat, lon);

        // The reverse lookup runs on every bind, including rebinds of recycled rows.
        holder.addressView.setText(AppUtils.getAddressFromLatLng(latLng, context));


    }

    @Override
    public int getItemCount() {
        return restrictions.size();
    }


    public class RestrictionViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView addressView;
        public TextView distanceView;
        public Button deleteButton;

        public RestrictionViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.restrictionName_textView);
            addressView = itemView.findViewById(R.id.restrictionAddress_textView);
            distanceView = itemView.findViewById(R.id.restrictionDistance_textView);
            deleteButton = itemView.findViewById(R.id.deleteRestriction_button);

            // The restriction is fetched by current adapter position at click time, so a recycled
            // row reports the entry it now shows, not the one it was created for.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRestrictionSelected(restrictions.get(getAdapterPosition()));
                }
            });

        }
    }
}

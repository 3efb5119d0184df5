/*
 * Lists Place entries, showing each place's name and an address derived from its coordinates
 * through AppUtils.getAddressFromLatLng. Rows have no click handling; the adapter only displays
 * the list it was given.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.symerex.nanogps.model.Place;

import java.util.List;

import org.locator.nanogps.R;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {

    public Context context;
    public List<Place> places;

    public PlaceAdapter(Context context, List<Place> places) {
        this.places = places;
        this.context = context;
    }

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        int itemLayout = R.layout.item_place;
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        PlaceViewHolder viewHolder = new PlaceViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceViewHolder holder, int position) {
        holder.nameView.setText(places.get(position).getName());
        // The address is computed from returnLatLng on every bind, including when a recycled row
        // scrolls back into view, because nothing here caches it.
        holder.addressView.setText(AppUtils.getAddressFromLatLng(places.get(position).returnLatLng(),context));
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    /**
     * Holds the two text views looked up once, so binding does not search the view tree again.
     */
    public class PlaceViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public TextView addressView;

        public PlaceViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.placeName_textView);
            addressView = itemView.findViewById(R.id.placeFullAddress_textView);
        }
    }
}

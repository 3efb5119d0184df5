/*
 * Shows Group rows with name and Picasso-loaded image, like GroupAdapter but with taps only, all
 * sent to one GroupSelectListener. getItemViewType sorts positions into view types 1 and 2, and
 * onCreateViewHolder gives each type a different top margin, producing a staggered column. Rows
 * can slide in from the bottom on first appearance, tracked by lastPosition.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.group.callback.GroupSelectListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.symerex.nanogps.model.Group;

import java.util.List;

import org.locator.nanogps.R;

public class GroupOrFriendAdapter2 extends RecyclerView.Adapter<GroupOrFriendAdapter2.GroupOrFriendViewHolder> {

    public Context context;
    public List<Group> groups;
    /**
     * Highest position animated so far; -1 makes position 0 animate first.
     */
    public int lastPosition = -1;
    public boolean animateItems = true;
    public GroupSelectListener listener;

    public GroupOrFriendAdapter2(Context context, List<Group> groups, GroupSelectListener listener, boolean animateItems) {
        this.groups = groups;
        this.context = context;
        this.listener = listener;
        this.animateItems = animateItems;
    }

    @NonNull
    @Override
    public GroupOrFriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        int itemLayout = R.layout.item_group_or_friend;
        RelativeLayout.LayoutParams relativeLayout;
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);

        // Margins are set once when the holder is created. This holds because RecyclerView reuses
        // a holder only for rows of the same view type, so a row never keeps the margin of the
        // other type.
        if (viewType == 1){
            relativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Type 1 rows are pushed down 80 pixels, since setMargins takes pixels, not dp.
            relativeLayout.setMargins(0,80, 0, 0);
            View container = view.findViewById(R.id.container_relativeLayout);
            container.setLayoutParams(relativeLayout);
        }
        else if (viewType == 2){
            relativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A negative top margin pulls type 2 rows up 40 pixels, overlapping the row above.
            relativeLayout.setMargins(0,-40, 0, 0);

            View container = view.findViewById(R.id.container_relativeLayout);
            container.setLayoutParams(relativeLayout);


        }

        GroupOrFriendViewHolder viewHolder = new GroupOrFriendViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupOrFriendViewHolder holder, int position) {
        holder.nameView.setText(groups.get(position).getName());

        RequestCreator result = Picasso.get().load(groups.get(position).getImg());
        result.config(Bitmap.Config.RGB_565);
        result.into(holder.imageView, null);

        if (animateItems){
            // Because lastPosition only grows, scrolling back to rows already seen does not
            // animate them again.
            if (position > lastPosition) {
                Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_from_bot);
                holder.itemView.startAnimation(slide);
                lastPosition = position;
            }
        }

    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // Positions follow a repeating pattern of three: 0, 1, 2, 3, 4, 5 map to types 2, 1, 2, 2,
        // 1, 2, so every third row starting at index 1 is the lowered one.
        switch (position % 3){
            case 0: type = 2;
                break;
            case 1: type = 1;
                break;
            case 2:
                type = 2;
                break;
            default:
                type = 3;
        }

        return type;
    }

    public class GroupOrFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView nameView;
        public ImageView imageView;

        public GroupOrFriendViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.groupName_textView);
            imageView = itemView.findViewById(R.id.groupImage_imageView);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The group is looked up at click time by current adapter position, so a recycled
            // holder reports the group it now shows.
            listener.onGroupSelected(groups.get(getAdapterPosition()));
        }

    }
}

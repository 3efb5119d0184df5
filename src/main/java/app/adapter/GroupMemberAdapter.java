package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.group.callback.SelectionListener;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.symerex.nanogps.model.GroupMember;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.locator.nanogps.R;

/**
 * Group members list; row 0 carries the admin icon and, when isAdminRestricted is set, hides its
 * arrow and ignores taps.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter {
    public List<GroupMember> members;
    public SelectionListener listener;
    public int lastAnimatedPosition = -1;
    public Context context;
    public boolean isAdminRestricted = false;

    /**
     * Every allowed tap hands the row's member to the listener's onSelected.
     */
    public GroupMemberAdapter(Context context, List<GroupMember> members, SelectionListener listener, boolean isAdminRestricted) {
        this.members = members;
        this.context = context;
        this.listener = listener;
        this.isAdminRestricted = isAdminRestricted;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_group_member, parent, false);

        // View type 0 is returned only for position 0, so only the first row shows the admin icon.
        if (viewType == 0) {
            itemView.findViewById(R.id.adminIcon_imageView).setVisibility(View.VISIBLE);
            if (isAdminRestricted) {
                itemView.findViewById(R.id.nextIcon_imageView).setVisibility(View.GONE);
            }
        }

        return new GroupMemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GroupMemberViewHolder memberViewHolder = (GroupMemberViewHolder) holder;
        memberViewHolder.fullNameText.setText(members.get(position).getName());
        memberViewHolder.mobileText.setText(members.get(position).getMobile());
        RequestCreator requestCreator = Picasso.get().load(members.get(position).getImg());
        requestCreator.config(Bitmap.Config.RGB_565);
        requestCreator.into(memberViewHolder.memberImage, null);

        View itemView = memberViewHolder.itemView;
        // Only positions past the last animated one slide in, so each row animates at most once.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bot);
            itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }

    public class GroupMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fullNameText, mobileText;
        public CircleImageView memberImage;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            memberImage = itemView.findViewById(R.id.memberImage_circleImageView);
            fullNameText = itemView.findViewById(R.id.fullName_textView);
            mobileText = itemView.findViewById(R.id.mobileNumber_textView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With admin restriction set, a tap on the first row returns early and never reaches
            // the listener.
            if (isAdminRestricted) {
                if (getAdapterPosition() == 0) {
                    return;
                }
            }
            listener.onSelected(members.get(getAdapterPosition()));

        }
    }
}

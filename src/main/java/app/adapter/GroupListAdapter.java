package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.InviteDialog;
import app.group.callback.MemberSelectListener;
import app.util.AppUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.symerex.nanogps.model.UserListModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.locator.nanogps.R;

/**
 * Bottom-sheet list of groups or members; the last row can offer an add icon that shares the
 * group's invite code.
 */
public class GroupListAdapter extends RecyclerView.Adapter {

    public List<UserListModel> groups;
    public MemberSelectListener listener;
    public Context context;
    public boolean showAddButton;

    public GroupListAdapter(boolean showAddButton, Context context, List<UserListModel> groups, MemberSelectListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
        this.showAddButton = showAddButton;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_group_or_friend_for_bottom_sheet, parent, false);
        return new GroupViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;

        // Only the last row can show the add icon, and only when showAddButton is set; with 4
        // items that is position 3.
        if (position == groups.size() - 1) {
            if (showAddButton) {
                groupViewHolder.addImageView.setVisibility(View.VISIBLE);
            }
        }
        groupViewHolder.nameText.setText(groups.get(position).getName());
        RequestCreator requestCreator = Picasso.get().load(groups.get(position).getImg());
        // RGB_565 stores 2 bytes per pixel instead of 4, so each loaded image needs half the
        // memory.
        requestCreator.config(Bitmap.Config.RGB_565);
        requestCreator.into(groupViewHolder.imageView, null);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public ImageView imageView;
        public CircleImageView addImageView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.groupName_textView);
            imageView = itemView.findViewById(R.id.groupImage_imageView);
            addImageView = itemView.findViewById(R.id.AddgroupImage_imageView);
            itemView.setOnClickListener(this);
            // The icon is disabled for 2000 ms after a tap, so repeated taps in that window start
            // no further shares.
            addImageView.setOnClickListener(view -> {

                InviteDialog inviteDialog =
                        new InviteDialog(context, groups.get(getAdapterPosition()).getCodeGroup());
                inviteDialog.shareLink(groups.get(getAdapterPosition()).getCodeGroup());
                addImageView.setEnabled(false);
                new Handler().postDelayed(() -> addImageView.setEnabled(true), 2000);
            });
        }

        @Override
        public void onClick(View v) {
            // The listener runs before followedUserId is updated, so during the callback it still holds
            // the previous user id.
            listener.onMemberSelected(groups.get(getAdapterPosition()), getAdapterPosition());
            AppUtils.followedUserId = groups.get(getAdapterPosition()).getUserId();
        }
    }
}

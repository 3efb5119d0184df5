package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.symerex.nanogps.fragment.groupsFragments.FriendListSafetyDangerFragment;
import com.symerex.nanogps.model.UserListModel;

import java.util.ArrayList;
import java.util.List;

import org.locator.nanogps.R;

/**
 * Friend list with checkboxes whose ticked user ids collect in selectedUserIds; the fragment
 * argument is not stored.
 */
public class FriendListAdapter extends RecyclerView.Adapter {
    public List<UserListModel> friends;
    public Context context;
    public boolean showAnimation = true;
    /**
     * Highest position animated so far; -1 means no row has animated yet.
     */
    public int lastAnimatedPosition = -1;
    public List<String> selectedUserIds = new ArrayList<>();

    public FriendListAdapter(Context context, List<UserListModel> friends, boolean showAnimation, FriendListSafetyDangerFragment friendListFragment) {
        this.friends = friends;
        this.context = context;
        this.showAnimation = showAnimation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_safety_danger_friend_list, parent, false);
        return new FriendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
        friendViewHolder.nameText.setText(friends.get(position).getName());
        RequestCreator requestCreator = Picasso.get().load(friends.get(position).getImg());
        requestCreator.config(Bitmap.Config.RGB_565);
        requestCreator.into(friendViewHolder.imageView, null);

        if (showAnimation) {
            View itemView = friendViewHolder.itemView;
            // Only positions past the last animated one slide in, so rows seen before, or scrolled
            // back to, stay still.
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bot);
                itemView.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }

        // The box shows this friend's selection, set with no listener so that neither friend's
        // selection changes.
        friendViewHolder.checkBox.setOnCheckedChangeListener(null);
        friendViewHolder.checkBox.setChecked(selectedUserIds.contains(friends.get(position).getUserId()));
        // A new listener replaces the holder's on every bind, so the constructor's listener is
        // active only until the first bind.
        friendViewHolder.checkBox.setOnCheckedChangeListener(new FriendCheckListener(this, friendViewHolder, position));
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView imageView;
        public CheckBox checkBox;

        public FriendViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.safetyFriendName_textView);
            imageView = itemView.findViewById(R.id.safetyFriend_imageView);
            checkBox = itemView.findViewById(R.id.checkBox_selected_friend);
            checkBox.setOnCheckedChangeListener((compoundButton, b) -> {

                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    selectedUserIds.remove(friends.get(getAdapterPosition()).getUserId());
                } else {

                    checkBox.setChecked(true);
                    selectedUserIds.add(friends.get(getAdapterPosition()).getUserId());
                }

            });

        }
    }
}

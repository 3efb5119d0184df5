package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.navigation.Navigation;

import app.util.AppUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.fragment.app.Fragment;
import com.symerex.nanogps.model.UserListModel;

import java.util.List;

import org.locator.nanogps.R;

/**
 * Friends on the safety screen; tapping one opens that member's restrictions screen.
 */
public class SafetyFriendListAdapter extends RecyclerView.Adapter {
    public List<UserListModel> friends;
    public Context context;
    public Fragment fragment;
    public boolean showAnimation = true;
    /**
     * Highest position animated so far; -1 means no row has animated yet.
     */
    public int lastAnimatedPosition = -1;

    public SafetyFriendListAdapter(Context context, List<UserListModel> friends, boolean showAnimation, Fragment fragment) {
        this.friends = friends;
        this.context = context;
        this.showAnimation = showAnimation;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_safety_friend_list, parent, false);
        return new SafetyFriendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SafetyFriendViewHolder friendViewHolder = (SafetyFriendViewHolder) holder;
        friendViewHolder.nameText.setText(friends.get(position).getName());
        RequestCreator requestCreator = Picasso.get().load(friends.get(position).getImg());
        requestCreator.config(Bitmap.Config.RGB_565);
        requestCreator.into(friendViewHolder.imageView, null);

        if (showAnimation) {
            View itemView = friendViewHolder.itemView;
            // Only positions past the last animated one slide in, so scrolling back up shows no
            // animation.
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bot);
                itemView.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public class SafetyFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public ImageView imageView;

        public SafetyFriendViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.safetyFriendName_textView);
            imageView = itemView.findViewById(R.id.safetyFriend_imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            String userId = friends.get(getAdapterPosition()).getUserId();
            String img = friends.get(getAdapterPosition()).getImg();
            // The image is passed through the shared AppUtils field, while the user id travels in
            // the bundle under MEMBER_BUNDLE_KEY.
            AppUtils.selectedMemberImage = img;
            // open the member's restrictions screen
            Bundle bundle = new Bundle();
            bundle.putString("MEMBER_BUNDLE_KEY", userId);
            Navigation.findNavController(view).navigate(R.id.action_navigation_Safety_to_groupMemberRestrictionsFragment, bundle, null);
        }
    }
}

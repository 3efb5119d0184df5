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

import androidx.recyclerview.widget.RecyclerView;

import app.chat.listeners.ChatCreateCallback;
import app.group.callback.LongClickListener;
import app.util.PreferenceStore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.symerex.nanogps.fragment.chat.FriendsList;
import com.symerex.nanogps.model.UserListModel;

import java.util.ArrayList;
import java.util.List;

import org.locator.nanogps.R;

/**
 * Chat contact list; a tap looks up chats whose members equal this user pair and hands the result
 * to ChatCreateCallback.
 */
public class GroupOrFriendAdapter extends RecyclerView.Adapter {
    public LongClickListener callback;
    public List<UserListModel> users;
    public Context context;
    public int lastAnimatedPosition = -1;

    public GroupOrFriendAdapter(Context context, List<UserListModel> users, LongClickListener callback) {
        this.users = users;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_group_or_friend, parent, false);
        RelativeLayout.LayoutParams layoutParams;
        // Type 1 rows get an 80 px top margin and type 2 rows get -40 px, which overlaps them with
        // the row above.
        if (viewType == 1) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 80, 0, 0);
            itemView.findViewById(R.id.container_relativeLayout).setLayoutParams(layoutParams);
        } else if (viewType == 2) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, -40, 0, 0);
            itemView.findViewById(R.id.container_relativeLayout).setLayoutParams(layoutParams);
        }
        return new GroupOrFriendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GroupOrFriendViewHolder groupOrFriendViewHolder = (GroupOrFriendViewHolder) holder;
        groupOrFriendViewHolder.nameText.setText(users.get(position).getName());
        RequestCreator requestCreator = Picasso.get().load(users.get(position).getImg());
        requestCreator.config(Bitmap.Config.RGB_565);
        requestCreator.into(groupOrFriendViewHolder.imageView, null);

        View itemView = groupOrFriendViewHolder.itemView;
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bot);
            itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The pattern repeats every three rows: remainder 1 gives type 1 and remainders 0 and 2
        // give type 2, so positions 0 to 3 give 2, 1, 2, 1.
        int remainder = position % 3;
        if (remainder == 1) {
            return 1;
        } else if (remainder != 0 && remainder != 2) {
            return 3;
        } else {
            return 2;
        }
    }

    public class GroupOrFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public ImageView imageView;

        public GroupOrFriendViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.groupName_textView);
            imageView = itemView.findViewById(R.id.groupImage_imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            UserListModel model = users.get(getAdapterPosition());
            // The callback must be this chat user click listener; any other implementation throws
            // ClassCastException on tap.
            FriendsList.GroupUserListener clickListener = (FriendsList.GroupUserListener) callback;
            // the chat's member list holds the lower user id first
            ArrayList<String> members = new ArrayList<>();
            String secondMember;
            // Ids are compared as integers, so 9 orders before 10; a non-numeric id throws
            // NumberFormatException.
            if (Integer.valueOf(model.getUserId()) < Integer.valueOf(PreferenceStore.getUserId(clickListener.usersCallback.friendsList.context))) {
                members.add(model.getUserId());
                secondMember = PreferenceStore.getUserId(clickListener.usersCallback.friendsList.context);
            } else {
                members.add(PreferenceStore.getUserId(clickListener.usersCallback.friendsList.context));
                secondMember = model.getUserId();
            }
            members.add(secondMember);
            Query chatsReference = clickListener.usersCallback.friendsList.conversationsRef;
            // The whole two-element list is matched for equality, so a stored chat is found only
            // if it uses the same low-then-high order.
            Task<QuerySnapshot> task = chatsReference.whereEqualTo("members", members).get();
            ChatCreateCallback chatCreateCallback = new ChatCreateCallback(clickListener, members);
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, chatCreateCallback);
        }
    }
}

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

import c.g.a.c.m.k0;
import c.g.a.c.m.l_2;
import c.g.a.c.m.n;
import c.g.d.s.b0;
import c.g.d.s.d0;
import c.g.d.s.m_2;
import c.g.d.s.m0.q.a_2;

import c.k.b.u;
import c.k.b.y;

import com.symerex.nanogps.fragment.chat.FriendsList$UsersCallback$UserClickListener;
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
        RelativeLayout.LayoutParams layoutParmas;
        // Type 1 rows get an 80 px top margin and type 2 rows get -40 px, which overlaps them with
        // the row above.
        if (viewType == 1) {
            layoutParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParmas.setMargins(0, 80, 0, 0);
            itemView.findViewById(R.id.container_relativeLayout).setLayoutParams(layoutParmas);
        } else if (viewType == 2) {
            layoutParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParmas.setMargins(0, -40, 0, 0);
            itemView.findViewById(R.id.container_relativeLayout).setLayoutParams(layoutParmas);
        }
        return new GroupOrFriendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GroupOrFriendViewHolder groupOrFriendViewHolder = (GroupOrFriendViewHolder) holder;
        groupOrFriendViewHolder.nameText.setText(users.get(position).getName());
        y requestCreator = u.a().a(users.get(position).getImg());
        requestCreator.a(Bitmap.Config.RGB_565);
        requestCreator.a(groupOrFriendViewHolder.imageView, null);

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
        int tffour = position % 3;
        if (tffour == 1) {
            return 1;
        } else if (tffour != 0 && tffour != 2) {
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
            FriendsList$UsersCallback$UserClickListener clickListener = (FriendsList$UsersCallback$UserClickListener) callback;
            // the chat's member list holds the lower user id first
            ArrayList<String> members = new ArrayList<>();
            String secondMember;
            // Ids are compared as integers, so 9 orders before 10; a non-numeric id throws
            // NumberFormatException.
            if (Integer.valueOf(model.getUserId()) < Integer.valueOf(PreferenceStore.getUserId(clickListener.this$1.this$0.context))) {
                members.add(model.getUserId());
                secondMember = PreferenceStore.getUserId(clickListener.this$1.this$0.context);
            } else {
                members.add(PreferenceStore.getUserId(clickListener.this$1.this$0.context));
                secondMember = model.getUserId();
            }
            members.add(secondMember);
            b0 chatsReference = clickListener.this$1.this$0.chatsReference;
            // The whole two-element list is matched for equality, so a stored chat is found only
            // if it uses the same low-then-high order.
            l_2<d0> task = chatsReference.a(m_2.a("members"), a_2.EQUAL, members).a();
            ChatCreateCallback chatCreateCallback = new ChatCreateCallback(clickListener, members);
            k0<d0> taskImpl = (k0<d0>) task;
            taskImpl.a(n.a, chatCreateCallback);
        }
    }
}

package com.symerex.nanogps.adapter.conversation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.group.callback.ActionListener;
import app.util.AppUtils;
import app.util.PreferenceStore;

import c.e.a.b.e_2;
import c.g.a.c.m.l_2;
import c.g.d.s.c_2;
import c.g.d.s.j_2;
import c.g.d.s.p;
import c.k.b.r;
import c.k.b.u;
import c.k.b.y;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.symerex.nanogps.model.conversation.ChatMessage;
import com.symerex.nanogps.model.conversation.Conversation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.locator.nanogps.R;

/**
 * List of conversations. Each row is filled by bindViewHolder from a document snapshot and by
 * bindUser from a task result.
 */
public class ConversationsAdapter extends FirestoreRecyclerAdapter {

    public c_2 firestore;
    public Context context;
    /**
     * Captured once in the constructor, so date labels compare against the adapter's creation
     * time, not the time of binding.
     */
    public Calendar today;

    public ActionListener listener;

    /**
     * Starts at -1 so position 0 animates. After that, rows animate only when they pass the
     * furthest position reached so far.
     */
    public int lastAnimatedPosition = -1;

    public ConversationsAdapter(e_2<Conversation> options, Context context) {
        super(options);
        this.context = context;
        this.today = Calendar.getInstance();
    }

    public void bindViewHolder(ConversationViewHolder holder, j_2 docSnapshot, p ex) {
        // When an error is passed, the holder keeps whatever it showed before.
        if (ex != null)
            return;

        if (docSnapshot != null) {
            ChatMessage chatMessage = docSnapshot.a(ChatMessage.class);

            if (chatMessage != null) {

                String lastMessageString = chatMessage.getMessage();
                if (chatMessage.isSeen()) {
                    holder.seenIcon.setColorFilter(b.i.b.a_2.a(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                } else {
                    holder.seenIcon.setColorFilter(b.i.b.a_2.a(context, R.color.secondPrimary), PorterDuff.Mode.SRC_IN);
                }

                if (lastMessageString != null) {
                    // Previews longer than 13 characters are cut to 13 plus "...". A 20-character
                    // message shows 16 characters.
                    if (lastMessageString.length() > 13 ){
                        lastMessageString = lastMessageString.substring(0, 13).concat("...");
                    }
                    holder.lastMessageTextView.setText(lastMessageString);

                    String userId = PreferenceStore.getUserId(context);
                    // The unseen icon is hidden for the user's own messages and for seen messages.
                    if (!userId.equalsIgnoreCase("USER_NOT_FOUND")) {
                        if (chatMessage.getSenderId().equalsIgnoreCase(userId) || chatMessage.isSeen()) {
                            holder.unseenIcon.setVisibility(View.INVISIBLE);
                        } else {
                            holder.unseenIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no stored user, only a toast is shown and the unseen icon is left
                        // as it was.
                        Toast.makeText(context, context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    }

                }
                String dateString = "";
                Calendar target = GregorianCalendar.getInstance();
                // Scaled by 1000 because setTimeInMillis takes milliseconds. The long literal
                // keeps the product from overflowing int.
                target.setTimeInMillis(chatMessage.getTime().b * 1000L);

                // Compares calendar fields, not elapsed time. A message from the last day of the
                // previous year gets the long date. One from the last day of the previous month
                // gets the short date. Within the same month, a day difference of 6 gives the
                // weekday name.
                int yearDifference = today.get(Calendar.YEAR) - target.get(Calendar.YEAR);
                if (yearDifference == 0) {
                    int monthDifference = today.get(Calendar.MONTH) - target.get(Calendar.MONTH);
                    if (monthDifference == 0) {
                        int dayDifference = today.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH);
                        if (dayDifference == 0) {
                            dateString = AppUtils.timeFormat.format(chatMessage.getTime().b());
                        } else if (Math.abs(dayDifference) == 1) {
                            dateString = context.getResources().getString(R.string.yesterday);
                        } else if (Math.abs(dayDifference) < 7) {
                            dateString = AppUtils.dayFormat.format(chatMessage.getTime().b());
                        } else
                            dateString = AppUtils.shortDateFormat.format(chatMessage.getTime().b());

                    } else {
                        dateString = AppUtils.shortDateFormat.format(chatMessage.getTime().b());
                    }
                } else {
                    dateString = AppUtils.longDateFormat.format(chatMessage.getTime().b());
                }
                holder.lastDateTextView.setText(dateString);
            }
        }
    }

    public void bindUser(ConversationViewHolder holder, String userId, int position, l_2 task) {
        // Does nothing unless task.d() is true and task.b() is non-null.
        if (task.d()) {
            if (task.b() != null) {

                holder.nameTextView.setText(((j_2) task.b()).a("name", String.class));
                String url = "https:\\/\\/files.example\\/app\\/API\\/imgs\\/users\\/"
                        .concat(userId)
                        .concat(".jpg");

                y request = u.a().a(url);
                r policy = r.OFFLINE;
                if (policy == null) {
                    throw new IllegalArgumentException("Network policy cannot be null.");
                }
                // ORs the policy bits into the request's existing flags, so bits already set are
                // kept.
                request.f = policy.b | request.f;
                // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory used per
                // avatar.
                request.a(Bitmap.Config.RGB_565);
                request.a(R.drawable.person);
                request.a(holder.imageView, null);

                View viewToAnimate = holder.itemView; // could be any view; using holder.itemView makes it move with the RecyclerView
                if (position > lastAnimatedPosition) {
                    // If the current position is bigger than last animated position animate that item
                    // load the animation
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bot);
                    viewToAnimate.startAnimation(animation);
                    lastAnimatedPosition = position;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Create a new instance of the ViewHolder, in this case we are using a custom
        // layout, called R.layout.item_conversation for each item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_conversation, viewGroup, false);

        return new ConversationViewHolder(view);
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameTextView;
        public TextView lastMessageTextView;
        public CircleImageView imageView;
        public TextView lastDateTextView;
        public ImageView unseenIcon;
        public ImageView seenIcon;
        public String otherMemberId;


        /**
         * Initializes the XML layout and references
         *
         * @param itemView The layout view holding
         */
        public ConversationViewHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.conversationUserName_textView);
            lastMessageTextView = itemView.findViewById(R.id.conversationLastMessage_textView);
            imageView = itemView.findViewById(R.id.conversationImage_imageView);
            lastDateTextView = itemView.findViewById(R.id.lastDataMessage_textView);
            unseenIcon = itemView.findViewById(R.id.unseenMessage_imageView);
            seenIcon = itemView.findViewById(R.id.seen_imageView);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Clicks do nothing until a listener is assigned.
            if (listener != null) {
                j_2 item = (j_2) b_4.b(getAdapterPosition());
                listener.onItemListener(item, otherMemberId);
            }
        }
    }


    public String selectedChatId = "-1";

}

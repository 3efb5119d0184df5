/*
 * Firestore-backed list of conversations. Each bind picks the member that is not currentUserId and
 * fetches that user's document from usersRef, and bindUser fills in the name and picture when it
 * arrives. If the conversation holds a lastMessage reference, a snapshot listener calls
 * bindLastMessage on each change to render the text, the seen state and a relative date. The two
 * fills arrive separately and asynchronously. usersRef and currentUserId are public fields the
 * caller sets before binding, and listener, if set, receives clicks with the row's snapshot and
 * the other member's id.
 */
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.group.callback.ActionListener;
import app.util.AppUtils;
import app.util.PreferenceStore;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.symerex.nanogps.model.conversation.ChatMessage;
import com.symerex.nanogps.model.conversation.Conversation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.locator.nanogps.R;

/**
 * List of conversations. Each row is filled by bindLastMessage from a document snapshot and by
 * bindUser from a task result.
 */
public class ConversationsAdapter extends FirestoreRecyclerAdapter {

    /**
     * The constructor does not set this. onBindViewHolder dereferences it on every bind, so it
     * must be assigned first.
     */
    public CollectionReference usersRef;
    public Context context;
    /**
     * Captured once in the constructor. Every date label compares against this moment, not the
     * current time.
     */
    public Calendar today;

    /**
     * Optional. Clicks are ignored while it is null.
     */
    public ActionListener listener;

    /**
     * Highest position animated so far. Starting at -1 lets row 0 animate.
     */
    public int lastAnimatedPosition = -1;

    public ConversationsAdapter(FirestoreRecyclerOptions<Conversation> options, Context context) {
        super(options);
        this.context = context;
        this.today = Calendar.getInstance();
    }

    public void bindLastMessage(ConversationViewHolder holder, DocumentSnapshot docSnapshot, FirebaseFirestoreException ex) {
        // On a listener error the row keeps whatever it showed before.
        if (ex != null)
            return;

        if (docSnapshot != null) {
            ChatMessage chatMessage = docSnapshot.toObject(ChatMessage.class);

            if (chatMessage != null) {

                String lastMessageString = chatMessage.getMessage();
                // The tint is applied before the text null check, so a message without text still
                // colours its seen icon.
                if (chatMessage.isSeen()) {
                    holder.seenIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                } else {
                    holder.seenIcon.setColorFilter(ContextCompat.getColor(context, R.color.secondPrimary), PorterDuff.Mode.SRC_IN);
                }

                if (lastMessageString != null) {
                    // A 20-character message shows its first 13 characters plus "...", 16 in all.
                    // A message of exactly 13 characters stays whole.
                    if (lastMessageString.length() > 13 ){
                        lastMessageString = lastMessageString.substring(0, 13).concat("...");
                    }
                    holder.lastMessageTextView.setText(lastMessageString);

                    String userId = PreferenceStore.getUserId(context);
                    // The unseen badge hides when the current user sent the message or it has been
                    // seen. With no stored user id, a toast shows and the badge is left unchanged.
                    if (!userId.equalsIgnoreCase("USER_NOT_FOUND")) {
                        if (chatMessage.getSenderId().equalsIgnoreCase(userId) || chatMessage.isSeen()) {
                            holder.unseenIcon.setVisibility(View.INVISIBLE);
                        } else {
                            holder.unseenIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    }

                }
                String dateString = "";
                Calendar target = GregorianCalendar.getInstance();
                // Timestamp seconds become milliseconds, and the nanosecond part is dropped.
                target.setTimeInMillis(chatMessage.getTime().getSeconds() * 1000L);

                // Compares calendar fields, not elapsed time. In the same month, day 10 against
                // day 9 gives 1 and shows the yesterday string. Day 10 against day 4 gives 6 and
                // shows the day name, and 7 or more shows a short date. The last day of the
                // previous month differs by month, so it gets a short date, and another year gets
                // the long date.
                int yearDifference = today.get(Calendar.YEAR) - target.get(Calendar.YEAR);
                if (yearDifference == 0) {
                    int monthDifference = today.get(Calendar.MONTH) - target.get(Calendar.MONTH);
                    if (monthDifference == 0) {
                        int dayDifference = today.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH);
                        if (dayDifference == 0) {
                            dateString = AppUtils.timeFormat.format(chatMessage.getTime().toDate());
                        } else if (Math.abs(dayDifference) == 1) {
                            dateString = context.getResources().getString(R.string.yesterday);
                        } else if (Math.abs(dayDifference) < 7) {
                            dateString = AppUtils.dayFormat.format(chatMessage.getTime().toDate());
                        } else
                            dateString = AppUtils.shortDateFormat.format(chatMessage.getTime().toDate());

                    } else {
                        dateString = AppUtils.shortDateFormat.format(chatMessage.getTime().toDate());
                    }
                } else {
                    dateString = AppUtils.longDateFormat.format(chatMessage.getTime().toDate());
                }
                holder.lastDateTextView.setText(dateString);
            }
        }
    }

    public void bindUser(ConversationViewHolder holder, String userId, int position, Task task) {
        // Does nothing unless task.isSuccessful() is true and task.getResult() is non-null.
        if (task.isSuccessful()) {
            if (task.getResult() != null) {

                // The name comes from the document's "name" field.
                holder.nameTextView.setText(((DocumentSnapshot) task.getResult()).get("name", String.class));
                // The picture address is the user id plus ".jpg" under a fixed base path.
                String url = "https:\\/\\/files.example\\/app\\/API\\/imgs\\/users\\/"
                        .concat(userId)
                        .concat(".jpg");

                RequestCreator request = Picasso.get().load(url);
                // OFFLINE reads only from Picasso's caches and skips the network. An uncached
                // picture leaves the person placeholder in place.
                request.networkPolicy(NetworkPolicy.OFFLINE);
                // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha.
                request.config(Bitmap.Config.RGB_565);
                request.placeholder(R.drawable.person);
                request.into(holder.imageView, null);

                View viewToAnimate = holder.itemView; // could be any view; using holder.itemView makes it move with the RecyclerView
                // Each position animates at most once as the list grows. With rows 0 to 5 done,
                // lastAnimatedPosition is 5, so rebinding row 3 does not animate but row 6 does.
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

    /**
     * Fills a row from its conversation: the other member's name and picture, and the last message,
     * kept live by listening to the message it refers to.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, Object item) {
        ConversationViewHolder holder = (ConversationViewHolder) viewHolder;
        Conversation model = (Conversation) item;
        // currentUserId holds the signed-in user's id, so the other member is the one not equal to it.
        String other = model.getMembers().get(0).equals(currentUserId) ? model.getMembers().get(1) : model.getMembers().get(0);
        // Set at once, so a click works before the user document arrives.
        holder.otherMemberId = other;
        // The position is captured now and used later for the animation check.
        usersRef.document(other).get().addOnCompleteListener(task -> bindUser(holder, other, position, task));
        if (model.getLastMessage() != null) {
            // Fires with the current message and again on each change, so the text, seen state and
            // date stay live.
            model.getLastMessage().addSnapshotListener((snapshot, e) -> bindLastMessage(holder, snapshot, e));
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

    /**
     * Holds the row views and the other member's id, and handles its own row clicks.
     */
    public class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameTextView;
        public TextView lastMessageTextView;
        public CircleImageView imageView;
        public TextView lastDateTextView;
        public ImageView unseenIcon;
        public ImageView seenIcon;
        /**
         * Set in onBindViewHolder and passed to the listener on click.
         */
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
            if (listener != null) {
                // The snapshot is looked up by the adapter position at click time.
                DocumentSnapshot item = getSnapshots().getSnapshot(getAdapterPosition());
                listener.onItemListener(item, otherMemberId);
            }
        }
    }


    /**
     * Stays "-1" until the caller sets the signed-in user's id.
     */
    public String currentUserId = "-1";

}

/*
 * Shows a chat's messages in a RecyclerView, with one row layout for messages the current user
 * sent and another for received ones. The constructor watches the first message's Firestore
 * document while it is unseen, puts each new snapshot at index 0 and redraws that row, so the sent
 * row's seen icon changes color when the stored message becomes seen. Binding a received row
 * writes that message back with seen set to true. The messages list is shared with the caller and
 * changed in place, and removeSeenListener is what stops the listener.
 */
package app.chat.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import com.symerex.nanogps.model.conversation.ChatMessage;

import java.util.Date;
import java.util.List;

import org.locator.nanogps.R;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so the snapshot listener and onBindViewHolder change the
     * caller's list too. It must be non-null once the adapter is attached, since getItemCount
     * reads its size.
     */
    public List<ChatMessage> messages;
    /**
     * Compared case-insensitively with each sender id to pick the row type, so it must be
     * non-null.
     */
    public String currentUserId;
    public FirebaseFirestore firestore;
    public Context context;
    // The first message's listener, removed when the adapter is replaced or the chat's view goes.
    public ListenerRegistration seenRegistration;

    /** Removes the first message's listener of the chat adapter that the list shows, if it has one. */
    public static void removeSeenListener(RecyclerView list) {
        if (list.getAdapter() instanceof ChatAdapter && ((ChatAdapter) list.getAdapter()).seenRegistration != null)
            ((ChatAdapter) list.getAdapter()).seenRegistration.remove();
    }

    public ChatAdapter(String currentUserId, List<ChatMessage> messages, FirebaseFirestore firestore, Context context) {
        this.currentUserId = currentUserId;
        this.messages = messages;
        this.firestore = firestore;
        this.context = context;

        // Only a non-empty list whose first message is unseen starts a listener; otherwise
        // seenRegistration stays null, which removeSeenListener allows for.
        if(messages!=null && messages.size()!=0){
            if(!messages.get(0).isSeen()){
                // firestore is used here without a null check, unlike in onBindViewHolder, so it
                // must be non-null whenever the first message is unseen.
                seenRegistration = this.firestore.document(messages.get(0).getPath())
                        .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                            @Override
                            public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException exception) {
                                // Errors, null snapshots and snapshots that do not map to a
                                // ChatMessage are ignored, so the row keeps the message it last
                                // showed.
                                if(exception == null) {
                                    if (snapshot != null) {
                                        final ChatMessage message = snapshot.toObject(ChatMessage.class);
                                        if (message != null) {
                                            // The stored message has no path; without it the reader's row could not mark it seen.
                                            message.setPath(snapshot.getReference().getPath());
                                            // Only index 0 is replaced and redrawn, and the
                                            // listener keeps running after the message turns seen,
                                            // until its registration is removed.
                                            messages.set(0, message);
                                            notifyItemChanged(0);
                                        }
                                    }
                                }
                            }
                        });
            }
        }


    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The current user's messages get type 0, the sent layout; all others, including a null
        // sender id, get type 1. For example, a current id of "Abc" matches a sender id of "abc".
        if (currentUserId.equalsIgnoreCase(messages.get(position).getSenderId())) {
            return 0;
        }
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the sent layout with its seen icon; any other type inflates the received
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sent, parent, false);
            return new SentMessageHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_recieved, parent, false);
            return new ReceivedMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every message needs a non-null time, since it is read here for both row types before the
        // switch.
        final Date date = messages.get(position).getTime().toDate();
        switch (holder.getItemViewType()) {
            case 0:
                ((SentMessageHolder) holder).messageBody.setText(messages.get(position).getMessage());

                ((SentMessageHolder) holder).messageTime.setText(AppUtils.timeFormat.format(date));

                // Both branches set the filter because a recycled holder keeps the tint of its
                // last message: unseen tints with secondPrimary, seen with colorPrimary.
                if (!messages.get(position).isSeen()) {
                    ((SentMessageHolder) holder).seenIcon.setColorFilter(ContextCompat.getColor(context, R.color.secondPrimary), PorterDuff.Mode.SRC_IN);
                }
                else {
                    ((SentMessageHolder) holder).seenIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);                }
                break;

            case 1:
                ((ReceivedMessageHolder) holder).messageBody.setText(messages.get(position).getMessage());

                ((ReceivedMessageHolder) holder).messageTime.setText(AppUtils.timeFormat.format(date));

                // A received message without a path is only displayed. With a path and a Firestore
                // instance, each bind marks it seen in the list and writes the whole object back
                // to its document, so binding the same row again writes again.
                final String path = messages.get(position).getPath();
                if(firestore!=null) {
                    if (path != null && !path.isEmpty()) {
                        messages.get(position).setSeen(true);
                        firestore.document(path)
                                .set(messages.get(position));
                    }
                }
                break;
        }
    }


    public static class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        public TextView messageBody, messageTime;

        public ReceivedMessageHolder(View view) {
            super(view);
            messageBody = view.findViewById(R.id.text_message_body);
            messageTime = view.findViewById(R.id.text_message_time);
        }
    }

    /**
     * Adds the seen icon that received rows lack; onBindViewHolder casts to this holder only for
     * view type 0.
     */
    public static class SentMessageHolder extends RecyclerView.ViewHolder {
        public TextView messageBody, messageTime;
        public ImageView seenIcon;

        public SentMessageHolder(View view) {
            super(view);
            messageBody = view.findViewById(R.id.text_message_body);
            messageTime = view.findViewById(R.id.text_message_time);
            seenIcon = view.findViewById(R.id.seen_imageView);
        }
    }

}

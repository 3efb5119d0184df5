package com.symerex.nanogps.fragment.chat;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.chat.listeners.ChatHistoryCallback;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * Receives conversation events for ChatFragment. On every snapshot it stores the conversation in the
 * fragment, requests the newest 14 messages and installs the layout manager, so the history query
 * runs again each time.
 */
public class ConversationListener implements EventListener<DocumentSnapshot> {

    public final ChatFragment fragment;
    public final LinearLayoutManager layoutManager;

    public ConversationListener(ChatFragment chatFragment, LinearLayoutManager manager) {
        this.fragment = chatFragment;
        this.layoutManager = manager;
    }

    @Override
    public void onEvent(DocumentSnapshot conversation, FirebaseFirestoreException error) {
        // On an error Firestore passes no snapshot, so the chat keeps what it shows.
        if (error != null) return;
        fragment.currentConversation = conversation;
        fragment.conversationId = conversation.getId();

        // load the latest 14 messages, newest first
        Task<QuerySnapshot> messagesTask = fragment.firestore.collection("Conversations").document(conversation.getId())
                .collection("messages").orderBy("time", Query.Direction.DESCENDING).limit(14L).get();
        messagesTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new ChatHistoryCallback(ConversationListener.this, conversation));

        fragment.messageList.setLayoutManager(layoutManager);
        fragment.messageList.setHasFixedSize(true);

    }
}

package com.symerex.nanogps.fragment.chat;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.chat.listeners.ChatHistoryCallback;

import c.g.a.c.m.k0;
import c.g.a.c.m.l_2;
import c.g.a.c.m.n;
import c.g.d.s.b0;
import c.g.d.s.d0;
import c.g.d.s.j_2;
import c.g.d.s.k_2;
import c.g.d.s.p;

/**
 * Receives conversation events for ChatFragment. On every event it stores the conversation in the
 * fragment, requests the newest 14 messages and installs the layout manager, so the history query
 * runs again each time.
 */
public class ConversationListener implements k_2 {

    public final ChatFragment chatFragment;
    public final LinearLayoutManager manager;

    public ConversationListener(ChatFragment chatFragment, LinearLayoutManager manager) {
        this.chatFragment = chatFragment;
        this.manager = manager;
    }

    @Override
    public void a(Object value, p error) {
        j_2 conversation = (j_2) value;
        chatFragment.currentConversation = conversation;
        chatFragment.conversationId = conversation.b();

        // load the latest 14 messages, newest first
        l_2<d0> task2 = chatFragment.firestore.a("Conversations").a(conversation.b())
                .a("messages").a("time", b0.a_2.DESCENDING).a(14L).a();
        ((k0<d0>) task2).a(n.a, new ChatHistoryCallback(ConversationListener.this, conversation));

        chatFragment.messageList.setLayoutManager(manager);
        chatFragment.messageList.setHasFixedSize(true);

    }
}

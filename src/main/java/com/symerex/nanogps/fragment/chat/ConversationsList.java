package com.symerex.nanogps.fragment.chat;

import a.a.b.a.g.j_2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.core.api.callback.ChatSelectListener;
import app.util.PreferenceStore;

import c.g.d.s.b0;
import c.g.d.s.c_2;
import c.g.d.s.m_2;
import c.g.d.s.o;
import c.g.d.s.q;
import c.g.d.s.w;

import com.symerex.nanogps.adapter.conversation.ConversationsAdapter;
import com.symerex.nanogps.model.conversation.Conversation;

import java.util.Objects;

import org.locator.nanogps.R;

/**
 * Lists the conversations whose "members" array holds the stored user id, newest first. The list
 * stays live through the adapter between onStart and onStop.
 */
public class ConversationsList extends Fragment {
    public o database = o.b();
    public c_2 conversationsRef = database.a("Conversations");
    public c_2 usersRef = database.a("users");
    public ConversationsAdapter adapter;
    public NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_conversations_list, container, false);
        Context context = getContext();
        // requireNonNull throws if the fragment has no context at this point. The user id is read
        // from PreferenceStore and is used for both the query and the adapter.
        String userId = PreferenceStore.getUserId(Objects.requireNonNull(context));

        RecyclerView recyclerView = view.findViewById(R.id.conversationsList_recyclerView);
        ImageView addNewChatImageView = view.findViewById(R.id.addNewChat_imageView);
        addNewChatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navController is assigned in onViewCreated, which runs right after onCreateView
                // returns, so it is set before any click can arrive.
                navController.a(R.id.action_conversationsList_to_friendsList,null,null);
            }
        });
        
        q.b_2 settings = new q.b_2();
        // turn on offline persistence
        settings.c = true;
        q settings2 = settings.a();
        database.a(settings2);

        // Matches documents whose "members" array contains this user, then orders them by
        // "timeStamp" with the newest first.
        b0 query = conversationsRef
                .a(m_2.a("members"), c.g.d.s.m0.q.a_2.ARRAY_CONTAINS, userId)
                .a("timeStamp", b0.a_2.DESCENDING);

        w metadataChanges = w.EXCLUDE;
        c.e.a.b.c_2 parser = new c.e.a.b.c_2<>(Conversation.class);
        c.e.a.b.d_2 snapshots = new c.e.a.b.d_2<>(query, metadataChanges, parser);
        c.e.a.b.e_2<Conversation> options = new c.e.a.b.e_2<>(snapshots, null, null);

        adapter = new ConversationsAdapter(options, context);
        // Here selectedChatId holds the signed-in user's id, not a conversation id.
        adapter.selectedChatId = userId;
        adapter.ref = usersRef;
        adapter.listener = new ChatSelectListener() {

        };

        // A fixed size lets RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = j_2.a(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is created in onCreateView, which always runs before onStart, so it is never
        // null here.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping in onStop means no snapshot updates reach the list while the fragment is not
        // visible.
        adapter.stopListening();
    }
}

/*
 * Lists the signed-in user's conversations live from Firestore, newest first, and opens either the
 * chat screen for a tapped row or the friends list from the add button. onCreateView reads the
 * user id from PreferenceStore and builds a query on the Conversations collection. It hands the
 * adapter that query, the user id, the users collection and a selection listener. The
 * NavController is fetched in onViewCreated, and both click handlers depend on it. The adapter
 * receives snapshot updates only between onStart and onStop.
 */
package com.symerex.nanogps.fragment.chat;

import androidx.navigation.Navigation;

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

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;

import com.symerex.nanogps.adapter.conversation.ConversationsAdapter;
import com.symerex.nanogps.model.conversation.Conversation;

import java.util.Objects;

import org.locator.nanogps.R;

public class ConversationsList extends Fragment {
    public FirebaseFirestore database = FirebaseFirestore.getInstance();
    public CollectionReference conversationsRef = database.collection("Conversations");
    public CollectionReference usersRef = database.collection("users");
    public ConversationsAdapter adapter;
    public NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_conversations_list, container, false);
        Context context = getContext();
        // requireNonNull throws when the fragment has no context, so the preference lookup never
        // gets null.
        String userId = PreferenceStore.getUserId(Objects.requireNonNull(context));

        RecyclerView recyclerView = view.findViewById(R.id.conversationsList_recyclerView);
        ImageView addNewChatImageView = view.findViewById(R.id.addNewChat_imageView);
        addNewChatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navController is set in onViewCreated, which runs right after onCreateView
                // returns and before any click can arrive.
                navController.navigate(R.id.action_conversationsList_to_friendsList,null,null);
            }
        });
        
        // Persistence is turned on for the shared Firestore instance before the query is built;
        // the settings apply to the whole instance, not just this query.
        FirebaseFirestoreSettings.Builder settings = new FirebaseFirestoreSettings.Builder();
        // turn on offline persistence
        settings.setPersistenceEnabled(true);
        FirebaseFirestoreSettings firestoreSettings = settings.build();
        database.setFirestoreSettings(firestoreSettings);

        // A document matches only if its members array contains the user id; sorting timeStamp
        // descending puts the most recently stamped conversation first.
        Query query = conversationsRef
                .whereArrayContains("members", userId)
                .orderBy("timeStamp", Query.Direction.DESCENDING);

        FirestoreRecyclerOptions<Conversation> options = new FirestoreRecyclerOptions.Builder<Conversation>().setQuery(query, Conversation.class).build();

        adapter = new ConversationsAdapter(options, context);
        // Here currentUserId holds the signed-in user's id, not a conversation id.
        adapter.currentUserId = userId;
        // The users collection and listener are set after construction but before onStart calls
        // startListening, so they are in place when the first rows bind.
        adapter.usersRef = usersRef;
        adapter.listener = new ChatSelectListener() {

            @Override
            public void onItemListener(DocumentSnapshot item, String otherMemberId) {
                // Opens the tapped conversation, as the member profile's chat button does.
                Bundle bundle = new Bundle();
                // The full document path, in the form Conversations/<id>, is passed instead of the
                // bare id. The other member's id goes under its own key.
                bundle.putString("CHAT_BUNDLE_KEY", item.getReference().getPath());
                bundle.putString("OTHER_CHAT_MEMBER_ID_KEY", otherMemberId);
                navController.navigate(R.id.action_conversationsList_to_chatFragment, bundle);
            }
        };

        // Fixed size tells RecyclerView that changes to its items do not change its own bounds, so
        // it can skip relayout of the parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter was created in onCreateView, which always precedes onStart, so it is
        // non-null here.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping in onStop detaches the Firestore listener, so no rows update while the screen
        // is hidden.
        adapter.stopListening();
    }
}

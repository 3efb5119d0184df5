package app.chat.listeners;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.ChatAdapter;
import app.util.PreferenceStore;

import c.g.a.c.m.k0;
import c.g.a.c.m.l_2;
import c.g.a.c.m.n;
import c.g.d.s.b0;
import c.g.d.s.d0;
import c.g.d.s.j_2;
import c.g.d.s.m0.i0;
import c.g.d.s.m0.j0;
import c.g.d.s.m0.k_2;
import c.g.d.s.o;
import c.g.d.s.o0.q;
import c.g.e.a.h0;

import com.symerex.nanogps.fragment.chat.ChatFragment.ConversationListener;
import com.symerex.nanogps.model.conversation.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the first page of a conversation. It builds the adapter, keeps the view on new messages
 * at the end, and loads older pages of 14 as the user drags to the bottom.
 */
public class ChatHistoryCallback implements c.g.a.c.m.f_2<d0> {

    public final ConversationListener parentListener;
    public final j_2 query;

    public ChatHistoryCallback(ConversationListener parentListener, j_2 query) {
        this.parentListener = parentListener;
        this.query = query;
    }

    @Override
    public void onComplete(l_2<d0> task) {
        // On failure or a null result, no adapter and no scroll listener are attached.
        if (task.d() && task.b() != null) {
            ArrayList<ChatMessage> messages = new ArrayList<>();
            // Raw alias of messages, so later pages are appended to the same list the adapter
            // holds.
            List messageItems = messages;

            for (j_2 document : task.b()) {
                ChatMessage message = document.a(ChatMessage.class);
                if (message != null) {
                    // The path is set only on messages from this first page.
                    message.setPath(document.c().b());
                    messages.add(message);
                }
            }
            // An empty first page marks the chat as new.
            if (task.b().size() == 0) {
                parentListener.fragment.newChatLayout.setVisibility(View.VISIBLE);
                parentListener.fragment.isNewChat = true;
            }
            ChatAdapter adapter = new ChatAdapter(
                PreferenceStore.getUserId(
                    parentListener.fragment.context
                ),
                messages,
                parentListener.fragment.firestore,
                parentListener.fragment.context
            );
            adapter.registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void a(int positionStart, int itemCount) {
                        int friendlyMessageCount = adapter.getItemCount();
                        LinearLayoutManager manager = parentListener.layoutManager;
                        View lastVisibleView = manager.a(manager.d() - 1, -1, true, false);
                        // Example: after an insert the list has 20 items and positionStart is 19.
                        // With item 18 last visible the view follows to 19. With item 10 last
                        // visible, because the user scrolled up, it stays put.
                        int lastVisiblePosition;
                        if (lastVisibleView == null) {
                            lastVisiblePosition = -1;
                        } else {
                            lastVisiblePosition = manager.e(lastVisibleView);
                        }
                        // Follow the newest message when the end of the list was visible
                        if (lastVisiblePosition == -1
                            || (positionStart >= friendlyMessageCount - 1
                            && lastVisiblePosition == positionStart - 1)) {
                            manager.z = positionStart;
                            manager.A = Integer.MIN_VALUE;
                            LinearLayoutManager.SavedState state = manager.B;
                            if (state != null) {
                                state.b = -1;
                            }
                            manager.o();
                        }
                    }
                });

            parentListener.fragment.messageList.setAdapter(adapter);
            if (task.b().size() != 0) {
                // The last document of the page is the cursor for the next page. With the query
                // ordered by time descending, that is the oldest message loaded.
                parentListener.fragment.memberSnapshot = task.b().a().get(task.b().size() - 1);
            } else {
                parentListener.fragment.newChatLayout.setVisibility(View.VISIBLE);
            }
            // A page shorter than 14 means there is nothing older. unusedFlagB then blocks every
            // further fetch at the check in onScrolled.
            if (task.b().size() < 14) {
                parentListener.fragment.unusedFlagB = true;
            }

            RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Only a user drag arms a fetch, so scrolling from code never loads a
                        // page.
                        parentListener.fragment.unusedFlagA = true;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = parentListener.layoutManager.d();
                    int pastVisibleItems = parentListener.layoutManager.s();
                    int totalItemCount = parentListener.layoutManager.b_4 != null && parentListener.layoutManager.b_4.getAdapter() != null
                        ? parentListener.layoutManager.b_4.getAdapter().getItemCount()
                        : 0;

                    // Example: 14 items, 4 visible from index 10 gives 10 + 4 = 14, so a fetch
                    // starts. Clearing unusedFlagA first allows one fetch per drag.
                    if (parentListener.fragment.unusedFlagA &&
                        (pastVisibleItems + visibleItemCount) == totalItemCount &&
                        !parentListener.fragment.unusedFlagB) {
                        parentListener.fragment.unusedFlagA = false;
                        b0 nextQuery = parentListener.fragment.firestore.a(
                            "Conversations"
                        )
                            .a(query.b())
                            .a("messages")
                            .a("time", b0.a_2.DESCENDING);
                        j_2 lastSnapshot = parentListener.fragment.memberSnapshot;
                        c.g.a.a.j.u.b_2.c(lastSnapshot, "Provided snapshot must not be null.");
                        // A cursor document that does not exist cannot give bound values, so
                        // paging stops with an exception.
                        if (!lastSnapshot.a()) {
                            throw new IllegalArgumentException(c.b.b.a.a_2.a("Can't use a DocumentSnapshot for a document that doesn't exist for ",
                                    "startAfter", "()."));
                        }
                        // Start the next page after the last loaded message, one bound value per orderBy field
                        c.g.d.s.o0.d_2 lastDocument = lastSnapshot.c_4;
                        // Bound values follow the orderBy fields one to one and in the same order.
                        ArrayList<h0> boundValues = new ArrayList<>();
                        for (i0 orderBy : nextQuery.a.c()) {
                            if (orderBy.b.equals(c.g.d.s.o0.j_2.c_4)) {
                                boundValues.add(q.a(nextQuery.b.b, lastDocument.a));
                                continue;
                            }
                            h0 fieldValue = lastDocument.a(orderBy.b);
                            if (c.g.a.a.j.u.b_2.c(fieldValue)) {
                                throw new IllegalArgumentException(c.b.b.a.a_2.a("Invalid query. You are trying to start or end a query using a document for which the field '")
                                        .append(orderBy.b)
                                        .append("' is an uncommitted server timestamp. (Since the value of this field is unknown, you cannot start/end a query with it.)")
                                        .toString());
                            }
                            if (fieldValue == null) {
                                throw new IllegalArgumentException(c.b.b.a.a_2.a("Invalid query. You are trying to start or end a query using a document for which the field '")
                                        .append(orderBy.b).append("' (used as the orderBy) does not exist.").toString());
                            }
                            boundValues.add(fieldValue);
                        }
                        k_2 startBound = new k_2(boundValues, false);
                        j0 baseQuery = nextQuery.a;
                        j0 startedQuery = new j0(baseQuery.e, baseQuery.f, baseQuery.d, baseQuery.a, baseQuery.g, baseQuery.h, startBound, baseQuery.j);
                        o firestoreInstance = nextQuery.b;
                        l_2<d0> pageTask = new b0(new j0(startedQuery.e, startedQuery.f, startedQuery.d, startedQuery.a, 14L, j0.a_2.LIMIT_TO_FIRST, startedQuery.i, startedQuery.j), firestoreInstance)
                                .a();
                        k0<d0> pageTaskImpl = (k0) pageTask;
                        pageTaskImpl.a(n.a, new c.g.a.c.m.f_2<d0>() {
                                      @Override
                                      public void onComplete(l_2<d0> task) {
                                          if (task.d() && task.b() != null) {
                                              for (j_2 document : task.b()) {
                                                  ChatMessage message = document.a(ChatMessage.class);
                                                  messageItems.add(message);
                                              }
                                              adapter.notifyDataSetChanged();
                                              if (task.b().size() < 14) {
                                                  parentListener.fragment.unusedFlagB = true;
                                              }
                                              if (task.b().size() != 0) {
                                                  // An empty page leaves the cursor where it was.
                                                  parentListener.fragment.memberSnapshot = task.b().a().get(task.b().size() - 1);
                                              }
                                          }
                                      }
                                  }
                            );
                    }
                }
            };
            parentListener.fragment.messageList.a(scrollListener);
        }
    }
}

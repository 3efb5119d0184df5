/*
 * Builds the chat screen from the first page of a conversation's messages and wires up paging of
 * older ones. Result documents become ChatMessage objects in a new ChatAdapter on the fragment's
 * message list, and an empty result shows the new-chat layout. An adapter observer keeps the view
 * on newly inserted messages. A scroll listener fetches the next 14 messages, ordered by time
 * descending, after fragment.lastLoadedMessage when a user drag reaches the last item. The
 * fragment holds the shared state: lastLoadedMessage is the paging cursor, isLastPage stops
 * paging, and isUserScrolling allows one fetch per drag.
 */
package app.chat.listeners;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.ChatAdapter;
import app.util.PreferenceStore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import com.symerex.nanogps.fragment.chat.ConversationListener;
import com.symerex.nanogps.model.conversation.ChatMessage;

import java.util.ArrayList;

public class ChatHistoryCallback implements OnCompleteListener<QuerySnapshot> {

    public final ConversationListener parentListener;
    /**
     * Only this snapshot's id is used, to build the path of the paging query.
     */
    public final DocumentSnapshot conversation;

    public ChatHistoryCallback(ConversationListener parentListener, DocumentSnapshot conversation) {
        this.parentListener = parentListener;
        this.conversation = conversation;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            ArrayList<ChatMessage> messages = new ArrayList<>();

            for (DocumentSnapshot document : task.getResult()) {
                // Documents that map to null are skipped. Each kept message records its document
                // path.
                ChatMessage message = document.toObject(ChatMessage.class);
                if (message != null) {
                    message.setPath(document.getReference().getPath());
                    messages.add(message);
                }
            }
            if (task.getResult().size() == 0) {
                parentListener.fragment.newChatLayout.setVisibility(View.VISIBLE);
                // isNewChat is set only for an empty page; a non-empty page leaves its earlier
                // value in place.
                parentListener.fragment.isNewChat = true;
            }
            // The messages list passed here is the same list that later pages append to, so
            // adapter and pages share one backing list.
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
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        int friendlyMessageCount = adapter.getItemCount();
                        LinearLayoutManager manager = parentListener.layoutManager;
                        int lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition();
                        // Follow the newest message when the end of the list was visible
                        if (lastVisiblePosition == -1
                            || (positionStart >= friendlyMessageCount - 1
                            && lastVisiblePosition == positionStart - 1)) {
                            // Example: ten messages with item 9 fully visible, and one inserted at
                            // 10. The count is 11, 10 >= 10 and 9 == 9, so the list scrolls to 10.
                            // A value of -1 means no item is fully visible, and that case also
                            // scrolls.
                            manager.scrollToPosition(positionStart);
                        }
                    }
                });

            ChatAdapter.removeSeenListener(parentListener.fragment.messageList);
            parentListener.fragment.messageList.setAdapter(adapter);
            if (task.getResult().size() != 0) {
                // The last document of the page becomes the cursor that startAfter resumes from in
                // onScrolled.
                parentListener.fragment.lastLoadedMessage = task.getResult().getDocuments().get(task.getResult().size() - 1);
            } else {
                parentListener.fragment.newChatLayout.setVisibility(View.VISIBLE);
            }
            // Each first page comes with a new adapter, so paging starts over.
            parentListener.fragment.isLastPage = false;
            // A page shorter than 14 means there is nothing older. isLastPage then blocks every
            // further fetch at the check in onScrolled.
            if (task.getResult().size() < 14) {
                parentListener.fragment.isLastPage = true;
            }

            RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                // Set while an older page is being fetched, so a new drag cannot fetch from the same cursor.
                boolean pageLoading;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Only a drag sets this flag, so programmatic scrolls such as
                        // scrollToPosition in the observer never start a fetch.
                        parentListener.fragment.isUserScrolling = true;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Attached child count plus the first visible position equals the total only
                    // when the last item is on screen.
                    int visibleItemCount = parentListener.layoutManager.getChildCount();
                    int pastVisibleItems = parentListener.layoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = parentListener.layoutManager.getItemCount();

                    // Example: 14 items, 4 visible from index 10 gives 10 + 4 = 14, so a fetch
                    // starts. Clearing isUserScrolling first allows one fetch per drag.
                    if (parentListener.fragment.isUserScrolling &&
                        !pageLoading &&
                        (pastVisibleItems + visibleItemCount) == totalItemCount &&
                        !parentListener.fragment.isLastPage) {
                        parentListener.fragment.isUserScrolling = false;
                        pageLoading = true;
                        // Path Conversations/{conversation id}/messages, newest first by the time
                        // field.
                        Query nextQuery = parentListener.fragment.firestore.collection(
                            "Conversations"
                        )
                            .document(conversation.getId())
                            .collection("messages")
                            .orderBy("time", Query.Direction.DESCENDING);
                        DocumentSnapshot lastSnapshot = parentListener.fragment.lastLoadedMessage;
                        // The limit of 14 matches the page-size checks that set isLastPage.
                        Task<QuerySnapshot> pageTask = nextQuery.startAfter(lastSnapshot).limit(14).get();
                        pageTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<QuerySnapshot>() {
                                      @Override
                                      public void onComplete(Task<QuerySnapshot> task) {
                                          // Cleared before the success check, so after a failed
                                          // fetch the next drag retries from the same cursor.
                                          pageLoading = false;
                                          if (task.isSuccessful() && task.getResult() != null) {
                                              for (DocumentSnapshot document : task.getResult()) {
                                                  ChatMessage message = document.toObject(ChatMessage.class);
                                                  // Each page's messages are added after those already
                                                  // in the list, in result order.
                                                  messages.add(message);
                                              }
                                              // A full data-set change reports onChanged rather
                                              // than onItemRangeInserted, so the observer above
                                              // does not scroll for older pages.
                                              adapter.notifyDataSetChanged();
                                              if (task.getResult().size() < 14) {
                                                  parentListener.fragment.isLastPage = true;
                                              }
                                              if (task.getResult().size() != 0) {
                                                  // The cursor moves only when the page has documents.
                                                  // An empty page keeps the old cursor, and isLastPage
                                                  // is already true by then.
                                                  parentListener.fragment.lastLoadedMessage = task.getResult().getDocuments().get(task.getResult().size() - 1);
                                              }
                                          }
                                      }
                                  }
                            );
                    }
                }
            };
            // Only the listener of the newest adapter may page, so the ones from earlier loads go.
            parentListener.fragment.messageList.clearOnScrollListeners();
            parentListener.fragment.messageList.addOnScrollListener(scrollListener);
        }
    }
}

/*
 * Completes a Firestore query and uses its result to decide whether a conversation is written. An
 * empty result adds a new document to conversationsRef holding the member list, a null lastMessage
 * and a server timestamp. Once that add succeeds, it shows a short toast and navigates up. A
 * non-empty result navigates up without writing. A failed query, or a failed add, leaves the
 * screen as it is.
 */
package app.chat.listeners;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.QuerySnapshot;

import com.symerex.nanogps.fragment.chat.FriendsList.GroupUserListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatCreateCallback implements OnCompleteListener<QuerySnapshot> {

    public final GroupUserListener parentListener;
    /**
     * Raw list, stored as given and written unchanged as the members field.
     */
    public final List members;

    public ChatCreateCallback(GroupUserListener parentListener, List members) {
        this.parentListener = parentListener;
        this.members = members;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            if (task.getResult().isEmpty()) {
                Map<String, Object> map = new HashMap<>();
                map.put("members", members);
                map.put("lastMessage", null);
                // Firestore fills in this timestamp on the server when the document is written.
                map.put("timeStamp", FieldValue.serverTimestamp());
                Task<DocumentReference> chatTask = parentListener.usersCallback.friendsList.conversationsRef.add(map);
                // Completing on the main thread lets the toast and the navigation touch the UI
                // directly.
                chatTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<DocumentReference>() {
                    @Override
                    public void onComplete(Task<DocumentReference> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(parentListener.usersCallback.friendsList.context, "chatAdded", Toast.LENGTH_SHORT).show();
                            parentListener.usersCallback.friendsList.navController.navigateUp();
                        }
                    }
                });
            } else {
                parentListener.usersCallback.friendsList.navController.navigateUp();
            }
        }
    }
}

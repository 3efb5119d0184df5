package app.group.callback;

import com.google.firebase.firestore.DocumentSnapshot;

/**
 * Receives a tapped list item: the item's document and the id of the other member it concerns.
 */
public interface ActionListener {
    void onItemListener(DocumentSnapshot item, String otherMemberId);
}

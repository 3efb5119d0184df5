// Stand-in for Firebase Firestore's CollectionReference (a collection path in the in-process store); not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
        if (path.split("/").length % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection path: " + path);
        }
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /** Stores the data under a new automatic id. */
    public Task<DocumentReference> add(Object data) {
        // The write happens at once and the returned task is already complete, whereas the real
        // add finishes only when the backend confirms it.
        DocumentReference reference = document(firestore.autoId());
        reference.set(data);
        return Tasks.forResult(reference);
    }
}

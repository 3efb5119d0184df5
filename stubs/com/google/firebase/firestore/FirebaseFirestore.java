// Stand-in for Firebase Firestore's FirebaseFirestore (one in-process document store per process); not the real SDK.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Documents by full path ("Conversations/c1/messages/m1"); stored maps are never changed in place. */
    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<Runnable> watchers = new ArrayList<>();
    private final Random random = new Random();

    private FirebaseFirestore() {
    }

    /**
     * Needs no FirebaseApp, while the SDK's getInstance throws IllegalStateException when the
     * default app is not initialized.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** Empties the store and drops every listener (for tests). */
    public static synchronized void clear() {
        FirebaseFirestore store = getInstance();
        store.documents.clear();
        store.watchers.clear();
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, documentPath);
    }

    /** Nothing to set: the store lives in memory only. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(chars.charAt(random.nextInt(chars.length())));
        }
        return id.toString();
    }

    /** Stores (or, with null, deletes) a document and tells the listeners whose view changed. */
    void write(String path, Map<String, Object> data) {
        // A write from another thread, such as the API server stand-in's as the backend, is made on the main looper,
        // where the app reads and listens.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> write(path, data));
            return;
        }
        if (data == null) {
            documents.remove(path);
        } else {
            documents.put(path, data);
        }
        for (Runnable watcher : new ArrayList<>(watchers)) {
            watcher.run();
        }
    }

    /** Delivers snapshot() now and again whenever it changes, on the main looper, until removed. */
    <T> ListenerRegistration listen(Supplier<T> snapshot, EventListener<T> listener) {
        Runnable watcher = new Runnable() {
            private Object last = this;

            @Override
            public void run() {
                T now = snapshot.get();
                if (now.equals(last)) {
                    return;
                }
                last = now;
                Runnable self = this;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (watchers.contains(self)) {
                        // The error is always null here, while the SDK can report a failure, such
                        // as a denied permission, through it.
                        listener.onEvent(now, null);
                    }
                });
            }
        };
        watchers.add(watcher);
        watcher.run();
        return () -> watchers.remove(watcher);
    }
}

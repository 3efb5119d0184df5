// Stand-in for Firebase Firestore's EventListener (snapshot callback); not the real SDK.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}

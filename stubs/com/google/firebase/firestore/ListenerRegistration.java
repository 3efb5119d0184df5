// Stand-in for Firebase Firestore's ListenerRegistration (handle of a snapshot listener); not the real SDK.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}

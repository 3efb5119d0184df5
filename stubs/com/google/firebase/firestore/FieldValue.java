// Stand-in for Firebase Firestore's FieldValue (server timestamp sentinel, replaced by the write time when stored); not the real SDK.
package com.google.firebase.firestore;

/**
 * Only serverTimestamp is offered; the SDK also has delete, increment, arrayUnion and arrayRemove.
 */
public class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}

// Stand-in for Firebase Firestore's FirebaseFirestoreException (failure of a store operation); not the real SDK.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * Takes only a message; the SDK's exception also carries a Code, read with getCode().
     */
    FirebaseFirestoreException(String message) {
        super(message);
    }
}

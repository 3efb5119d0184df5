// Stand-in for Firebase Firestore's FirebaseFirestoreSettings (accepted and ignored: the in-process store has no disk cache); not the real SDK.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    private FirebaseFirestoreSettings() {
    }

    public static final class Builder {
        /**
         * The flag is dropped; the SDK's builder keeps it.
         */
        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}

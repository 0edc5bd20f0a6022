// Stand-in for Cloud Firestore's CollectionReference (not served).
package com.google.firebase.firestore;

/**
 * The path is used unchecked, whereas Firestore validates it.
 */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, collection + "/" + documentPath);
    }
}

// Stand-in for Cloud Firestore's DocumentReference (not served). set() is the way to put
// documents in the in-memory Firestore (the app only reads and updates them).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.LocalTask;
import com.google.firebase.internal.Mapper;

import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    /** Replaces the document with the fields of data (a Map or a bean). */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        Map<String, Object> fields = (Map<String, Object>) Mapper.serialize(data, true);
        synchronized (db) {
            db.documents.put(path, fields);
        }
        return LocalTask.forResult(null);
    }
}
